/*
 * Runnable run for a chat screen reached through a RoomTask. When the doctor has an id and
 * messages are loaded, it asks the presenter for room data anchored at the first message.
 * Otherwise it gives the doctor a room with this id and, if the presenter is active, reports the
 * doctor to the client.
 */
package app.core;

import com.seldano.chat.activities.ChatActivity;
import com.seldano.chat.domain.entities.Doctor;
import com.seldano.chat.domain.entities.Message;
import com.seldano.chat.domain.entities.Room;

public class DoctorRoomUpdater implements Runnable {

    public final ChatActivity.RoomTask task;
    public final int roomId;

    public DoctorRoomUpdater(ChatActivity.RoomTask task, int roomId) {
        this.task = task;
        this.roomId = roomId;
    }

    @Override
    public void run() {
        try {
            // The size check keeps messages.get(0) from failing on an empty list.
            if (DateUtils.checks.getDoctorId(this.task.activity.doctor) != null && this.task.activity.messages.size() > 0) {
                this.task.activity.chatPresenter.requestRoom(
                        DateUtils.checks.getDoctorId(this.task.activity.doctor),
                        100,
                        this.task.activity.messages.get(0).getId(),
                        1
                );
            } else {
                // Reached when the doctor id is null or there are no messages.
                Doctor doctor = this.task.activity.doctor;
                if (doctor.getRoom() != null) {
                    doctor.getRoom().setId(this.roomId);
                } else {
                    doctor.setRoom(new Room(this.roomId, new Message("", "", ""), 0L));
                }
                ChatPresenter presenter = this.task.activity.chatPresenter;
                Integer doctorId = DateUtils.checks.getDoctorId(this.task.activity.doctor);
                // doctorId can still be null here.
                if (presenter.isActive) {
                    DoctorHelper.instance.client.connectDoctorAdded(presenter.session,
                            doctorId, Integer.valueOf(100));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
