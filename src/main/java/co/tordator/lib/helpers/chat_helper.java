package co.tordator.lib.helpers;

import android.content.Context;
import android.database.Cursor;

import co.tordator.lib.libraries.db.sqLiteHelper;

public class chat_helper {

    public chat_helper() {
    }

    public void do_cleanup() {
    }

    /**
     * Appends one message to the chat list of the order (cur_ada mode "chat_" + orderId): label
     * "1" outgoing / "0" incoming, desc the text, id the next position in that list.
     */
    public static void saveMessage(Context context, String isOutgoing, String msg, String orderId, String customerIdSender,
            String customerIdReceiver, String recieverUType) {
        String mode = "chat_" + orderId;
        Cursor c = sqLiteHelper.singleton(context).executeQuery("SELECT IFNULL(MAX(id), -1) + 1 FROM cur_ada WHERE mode=?",
                new String[]{mode});
        int next = c.moveToFirst() ? c.getInt(0) : 0;
        c.close();
        String param = "order_id=" + orderId + "&customer_id_sender=" + customerIdSender + "&customer_id_reciever="
                + customerIdReceiver + "&reciever_u_type=" + recieverUType;
        sqLiteHelper.singleton(context).query(
                "INSERT INTO cur_ada (label, desc, image, href, param, mode, id) VALUES (?, ?, '', '', ?, ?, ?)",
                new String[]{isOutgoing, msg == null ? "" : msg, param, mode, String.valueOf(next)});
    }
}
