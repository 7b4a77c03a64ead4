package hotels.car.rentals.flights.ukasoft.chat.core.model;

import org.jivesoftware.smackx.vcardtemp.packet.VCard;

/**
 * The chat account of this device: XMPP login and password, the name and e-mail shown to the other
 * side, and, once logged in, the id (JID local part) and the saved vCard.
 */
public class ChatUser {
    private String id;
    private String login;
    private String password;
    private String name;
    private String email;
    private VCard vCard;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setvCard(VCard vCard) {
        this.vCard = vCard;
    }
}
