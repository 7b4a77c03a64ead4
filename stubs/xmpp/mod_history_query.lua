-- Prosody module answering the app's chat history query from mod_mam's archive of the user:
--   <iq type='get'><query xmlns='carzup:iq:messages' dateSince='N' dateTill='N' [opponentID='localpart']/></iq>
-- N in milliseconds (below 1e11: seconds), dateTill='0' = no upper bound. Reply:
--   <query xmlns='carzup:iq:messages'><message date='ms' stanza='escaped message XML' name='nick'/>...</query>
-- The app unescapes `stanza` once more after XML parsing, so the message XML is escaped once here
-- (and once more by the serializer). name = the opponent's vCard nickname, else their localpart.

local st = require "util.stanza";
local jid = require "util.jid";

local xmlns = "carzup:iq:messages";
module:depends("mam");
local mod_pep = module:depends("pep");
local archive = module:open_store(module:get_option_string("archive_store", "archive"), "archive");

local function seconds(value)
	local n = tonumber(value) or 0;
	if n >= 1e11 then n = n / 1000; end
	return n;
end

local function nickname(username)
	local ok, _, item = mod_pep.get_pep_service(username):get_last_item("urn:xmpp:vcard4", true);
	local nick = ok and item and item.tags[1] and item.tags[1]:find("nickname/text#");
	return nick and nick ~= "" and nick or username;
end

local function handle(event)
	local origin, stanza = event.origin, event.stanza;
	if origin.type ~= "c2s" or not origin.username then return; end
	local query = stanza.tags[1];
	local opponent = query.attr.opponentID;
	if opponent == "" then opponent = nil; end
	if opponent and not opponent:find("@", 1, true) then opponent = opponent .. "@" .. module.host; end
	local till = seconds(query.attr.dateTill);
	local items, err = archive:find(origin.username, {
		start = math.floor(seconds(query.attr.dateSince));
		["end"] = till > 0 and till or nil;
		with = opponent and jid.bare(opponent);
	});
	if not items then
		origin.send(st.error_reply(stanza, "wait", "internal-server-error", err));
		return true;
	end
	local reply, names = st.reply(stanza):tag("query", { xmlns = xmlns }), {};
	for id, message, when, with in items do
		if message.name == "message" and message.attr.type ~= "error" and message:get_child_text("body") then
			message = st.clone(message);
			message.attr.id = message.attr.id or id;
			message.attr.from = message.attr.from or (origin.username .. "@" .. module.host);
			message.attr.to = message.attr.to or with;
			local peer = jid.node(with) or with;
			names[peer] = names[peer] or nickname(peer);
			reply:tag("message", {
				date = tostring(math.floor(when * 1000));
				stanza = st.xml_escape(tostring(message));
				name = names[peer];
			}):up();
		end
	end
	origin.send(reply);
	return true;
end

module:hook("iq-get/self/" .. xmlns .. ":query", handle);
module:hook("iq-get/host/" .. xmlns .. ":query", handle);
