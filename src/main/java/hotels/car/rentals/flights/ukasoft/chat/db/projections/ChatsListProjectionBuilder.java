/*
 * Builds the column list for a chat-list query over the contacts, messages and chats tables. Each
 * selected column is renamed to one of the alias constants, so code reading the cursor can find
 * columns by those names instead of by table-qualified names. The sum over messages.is_unread
 * yields a per-chat unread count only when the surrounding query groups rows; that grouping and
 * the joins are left to the caller.
 */
package hotels.car.rentals.flights.ukasoft.chat.db.projections;

public class ChatsListProjectionBuilder extends BaseProjectionBuilder {

    public static final String ALIAS_CONTACT_JID = "alias_contacts_jid";
    public static final String ALIAS_CONTACT_AVATAR = "alias_contact_avatar";
    public static final String ALIAS_NAME = "alias_name";
    public static final String ALIAS_CREATED = "alias_created";
    public static final String ALIAS_LAST_MESSAGE = "alias_last_message";
    public static final String ALIAS_USER_ID = "alias_user_id";
    public static final String ALIAS_DELIVERY = "alias_delivery";
    public static final String ALIAS_DIRECTION = "alias_direction";
    public static final String ALIAS_CHAT_ID = "alias_chat_id";
    public static final String ALIAS_IS_GROUP = "alias_is_group";
    public static final String ALIAS_USER_ORDER_PRIORITY = "alias_order_priority";

    @Override
    public String[] generateProjection() {
        return new String[]{
                "contacts.name AS " + ALIAS_NAME,
                "contacts.uid AS " + ALIAS_CONTACT_JID,
                "contacts.avatar_url AS " + ALIAS_CONTACT_AVATAR,
                "contacts.order_priority AS " + ALIAS_USER_ORDER_PRIORITY,
                "messages.created AS " + ALIAS_CREATED,
                "messages.msg AS " + ALIAS_LAST_MESSAGE,
                "messages.user_id AS " + ALIAS_USER_ID,
                "messages.chat_id AS " + ALIAS_CHAT_ID,
                "messages.delivery AS " + ALIAS_DELIVERY,
                "messages.direction AS " + ALIAS_DIRECTION,
                "messages.is_unread",
                "sum(messages.is_unread) as " + getCountColumnAlias(),
                "chats.is_group as " + ALIAS_IS_GROUP,
                "chats._id as " + getIdColumnAlias()
        };
    }
}
