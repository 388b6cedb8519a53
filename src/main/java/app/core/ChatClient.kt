package app.core

/**
 * Keeps the open chat screens in step with the chat rooms: a presenter is connected while its
 * screen is active, and a change to a doctor's room makes those chats reload it.
 */
class ChatClient {
    private val presenters = LinkedHashSet<ChatPresenter>()

    fun connect(presenter: ChatPresenter) {
        presenters.add(presenter)
    }

    fun disconnect(presenter: ChatPresenter) {
        presenters.remove(presenter)
    }

    /**
     * A room was attached to the doctor [doctorId]: each active chat of that [session] reloads
     * the room's last [limit] messages.
     */
    fun connectDoctorAdded(session: String?, doctorId: Int?, limit: Int?) {
        presenters.filter { it.isActive && it.session == session }
            .forEach { it.requestRoom(doctorId, limit ?: 100, null, 1) }
    }
}
