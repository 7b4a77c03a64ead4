/*
 * String helpers for chat: adding or removing the configured chat server host on a user name, and
 * decoding XML entities in text.
 */
package hotels.car.rentals.flights.ukasoft.chat;

import hotels.car.rentals.flights.ukasoft.util.AppPreferences;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ChatStrings {
    public static String withServerDomain(String userName) {
        // The host is read from AppPreferences on every call, so a changed setting applies to the
        // next JID built.
        return userName + "@" + AppPreferences.getChatServerHost();
    }

    public static String stripServerDomain(String jid) {
        // Keeps everything before the first '@', so "bob@host/res" gives "bob"; with no '@',
        // indexOf returns -1 and substring throws StringIndexOutOfBoundsException.
        return jid.substring(0, jid.indexOf("@"));
    }

    // Decodes numeric (&#NN;) and the five predefined XML entities; unknown ones are left as they are
    public static String unescapeXml(String xml) {
        Pattern unescapePattern = Pattern.compile("&(#?)([^;]+);");
        StringBuffer unescaped = new StringBuffer(xml.length());
        Map<String, String> builtinEntities = null;
        Matcher m = unescapePattern.matcher(xml);
        while ( m.find() ) {
            String entity = m.group(2);
            String hashmark = m.group(1);
            String value;
            if ( hashmark != null && hashmark.length() > 0 ) {
                // The number is parsed as decimal, so "&#38;" gives "&", while a hex form such as
                // "&#x26;" makes parseInt throw NumberFormatException.
                value = Character.toString((char) Integer.parseInt(entity));
            } else {
                if ( builtinEntities == null ) {
                    // The entity map is built lazily, only once a named entity is met in this
                    // call.
                    builtinEntities = new HashMap<>(10);
                    builtinEntities.put("lt", "<");
                    builtinEntities.put("gt", ">");
                    builtinEntities.put("amp", "&");
                    builtinEntities.put("apos", "'");
                    builtinEntities.put("quot", "\"");
                }
                value = builtinEntities.get(entity);
                if ( value == null ) {
                    // An unknown name is rebuilt unchanged, e.g. "&nbsp;" stays "&nbsp;".
                    value = "&" + entity + ';';
                }
            }
            // quoteReplacement is needed because a decoded value like "$" or "\" would otherwise
            // be read as a group reference or escape by appendReplacement.
            m.appendReplacement(unescaped, Matcher.quoteReplacement(value));
        }
        m.appendTail(unescaped);
        return unescaped.toString();
    }
}
