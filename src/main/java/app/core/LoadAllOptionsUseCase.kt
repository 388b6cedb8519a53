package app.core

import io.reactivex.Single

/**
 * Finds out whether the user may have video consultations (the permission stored at login), which
 * decides whether My documents offers the video-call report row.
 */
class LoadAllOptionsUseCase : UseCase.SingleUseCase<Boolean, Unit>(IoThreadExecutor()) {
    override fun execute(params: Unit): Single<Boolean> = Single.fromCallable {
        Preferences.sharedPreferences?.getBoolean("user_permission_granted", false) == true
    }
}

/** The options load of the My documents view model. */
internal val MyDocumentsViewModel.loadAllOptionsUseCase: LoadAllOptionsUseCase
    get() = LoadAllOptionsUseCase()
