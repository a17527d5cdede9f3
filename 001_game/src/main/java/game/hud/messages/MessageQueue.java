package game.hud.messages;

import java.util.ArrayList;

import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.GL11;

/**
 * Queue containing messages belonging to the HUD.
 */
public final class MessageQueue {

    /** List of all currently active messages. */
    private static ArrayList active = new ArrayList();

    /** List of all pending messages. */
    private static ArrayList pending = new ArrayList();

    /**
     * Removes all messages from the queue.
     */
    public static void clear() {
        active.clear();
        pending.clear();
    }

    /**
     * Updates all messages. If the active queue is empty or there is only one
     * message whose display time has run out, it takes the next message from
     * the pending queue and adds it to the active one.
     * 
     * @param deltaTime
     *            Amount of time to fast forward all messages by.
     */
    public static void update(final float deltaTime) {
        // Walks backwards so removing entry i does not shift an entry that has not been visited
        // yet.
        for (int i = active.size() - 1; i >= 0; i--) {
            ((Message) active.get(i)).update(deltaTime);
            if (((Message) active.get(i)).isRemovable()) {
                active.remove(i);
            }
        }

        // The next message is promoted only when nothing is shown or the single shown message's
        // time is up. That lets it slide in while the old one slides out, so at most two are
        // active.
        if ((active.size() == 0)
                || ((active.size() == 1) && ((Message) active.get(0))
                        .isExpired())) {
            if (pending.size() > 0) {
                // Oldest pending message goes first.
                active.add(pending.remove(0));
            }
        }
    }

    /**
     * Renders all active messages.
     */
    public static void render() {

        GL11.glPushMatrix();
        // Message positions are relative to the horizontal centre at y = height - 160. The
        // push/pop keeps this translation from reaching later drawing.
        GL11.glTranslatef(Display.getWidth() / 2, Display.getHeight() - 160, 0);

        for (int i = 0; i < active.size(); i++) {
            ((Message) active.get(i)).render();
        }

        GL11.glPopMatrix();

    }

    /**
     * Adds a message to the pending queue.
     * 
     * @param messageText
     *            Text to convey through the message.
     */
    public static void enqueue(final String messageText) {
        pending.add(new Message(messageText, Message.DURATION));
    }

}
