/*
 * Builds and splits XMPP addresses and decodes XML entities in text. Both address builders read
 * the chat server from SharedPreferencesHelper on every call, so they reflect the stored value at
 * call time. getNode reverses getJabberId by taking the part before the first at sign. unescapeXML
 * stands apart from the address helpers and keeps no state between calls.
 */
package hotels.car.rentals.flights.ukasoft.chat;

import hotels.car.rentals.flights.ukasoft.util.SharedPreferencesHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JabberUtils {

    /**
     * For example, login "bob" with server "host" yields "bob@host".
     */
    public static String getJabberId(String login) {
        StringBuilder builder = new StringBuilder();
        builder.append(login);
        builder.append("@").append(SharedPreferencesHelper.getChatServer());
        return builder.toString();
    }

    public static String getRoomJabberId(String roomName) {
        StringBuilder builder = new StringBuilder();
        builder.append(roomName);
        builder.append("@");
        builder.append("conference");
        builder.append(".");
        builder.append(SharedPreferencesHelper.getChatServer());
        return builder.toString();
    }

    /**
     * If the jid has no "@", indexOf returns -1 and substring(0, -1) throws
     * StringIndexOutOfBoundsException; a null jid throws NullPointerException.
     */
    public static String getNode(String jid) {
        int pos = jid.indexOf("@");
        return jid.substring(0, pos);
    }

    /**
     * Replaces numeric character references and the builtin XML entities;
     * unknown named entities are left as they are.
     */
    public static String unescapeXML(final String xml) {
        // Group 1 captures an optional "#" and group 2 everything up to the next semicolon, so
        // "&#65;" gives "#" and "65".
        Pattern xmlEntityRegex = Pattern.compile("&(#?)([^;]+);");
        StringBuffer unescapedOutput = new StringBuffer(xml.length());

        Matcher m = xmlEntityRegex.matcher(xml);
        Map<String, String> builtinEntities = null;
        String entity;
        String hashmark;
        String ent;
        while (m.find()) {
            ent = m.group(2);
            hashmark = m.group(1);
            if ((hashmark != null) && (hashmark.length() > 0)) {
                // Decimal form only, for example "&#65;" becomes "A".
                entity = Character.toString((char) Integer.parseInt(ent));
            } else {
                // The entity map is built lazily, only when the first named entity is met, and is
                // then reused for the rest of the string.
                if (builtinEntities == null) {
                    builtinEntities = buildBuiltinXMLEntityMap();
                }
                entity = builtinEntities.get(ent);
                if (entity == null) {
                    // An unknown name is written back unchanged, for example "&nbsp;" stays
                    // "&nbsp;".
                    entity = "&" + ent + ';';
                }
            }
            // quoteReplacement keeps a decoded "$" or "\" from being read as a group reference by
            // appendReplacement.
            m.appendReplacement(unescapedOutput, Matcher.quoteReplacement(entity));
        }
        // Copies the text after the last match; with no entities at all the output equals the
        // input.
        m.appendTail(unescapedOutput);

        return unescapedOutput.toString();
    }

    private static Map<String, String> buildBuiltinXMLEntityMap() {
        Map<String, String> entities = new HashMap<String, String>(10);
        entities.put("lt", "<");
        entities.put("gt", ">");
        entities.put("amp", "&");
        entities.put("apos", "'");
        entities.put("quot", "\"");
        return entities;
    }
}
