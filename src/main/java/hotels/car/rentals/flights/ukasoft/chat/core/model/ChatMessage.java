package hotels.car.rentals.flights.ukasoft.chat.core.model;

/**
 * A message the user composed, before it is stored and sent: type 0 is text, type 1 an image path.
 */
public class ChatMessage {
    private long chatId;
    private int type;
    private String msg;
    private String opponent;

    public long getChatId() {
        return chatId;
    }

    public void setChatId(long chatId) {
        this.chatId = chatId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getText() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getOpponent() {
        return opponent;
    }

    public void setOpponent(String opponent) {
        this.opponent = opponent;
    }
}
