-- Prosody config for the app's chat server (stands in for the real messaging.example).
-- Started by tools/xmpp.sh, which sets XMPP_DIR (data, pid, log), XMPP_STUBS (this folder) and
-- optionally XMPP_PORT. Nothing here reads /etc/prosody.

local dir, stubs = ENV_XMPP_DIR, ENV_XMPP_STUBS

data_path = dir
pidfile = dir .. "/prosody.pid"
log = { { levels = { min = "info" }, to = "file", filename = dir .. "/prosody.log" } }
plugin_paths = { stubs }
run_as_root = true -- CI runs as root; prosody keeps the current user instead of refusing

interfaces = { "127.0.0.1" }
c2s_ports = { tonumber(ENV_XMPP_PORT) or 5222 }
c2s_require_encryption = true
authentication = "internal_hashed" -- SASL SCRAM-SHA-1 and PLAIN, after STARTTLS
storage = "internal"
certificates = stubs .. "/../tls" -- only the ssl paths below are used

-- posix, presence, message, iq, offline and c2s are loaded by prosody itself
modules_enabled = {
	"tls"; "saslauth"; "disco"; "roster"; "register"; "carbons"; "pep";
	"vcard_legacy"; "mam"; "ping"; "time"; "version"; "history_query";
}
modules_disabled = { "s2s"; "s2s_auth_certs" }

allow_registration = true
additional_registration_fields = { "name"; "email" }
-- not throttled: mod_register_limits throttles only if min_seconds_between_registrations is set

default_archive_policy = true
archive_expires_after = "never"

VirtualHost "messaging.example"
	ssl = { certificate = stubs .. "/../tls/server.crt"; key = stubs .. "/../tls/server.key" }
