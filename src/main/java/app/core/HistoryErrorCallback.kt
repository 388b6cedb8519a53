/*
 * On any failure, rebuilds the view model's item list and ignores the error.
 */
package app.core

internal class HistoryErrorCallback(private val viewModel: MyDocumentsViewModel) : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        MyDocumentsViewModel.buildItems(viewModel)
    }
}
