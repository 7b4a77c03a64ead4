#!/usr/bin/env bash
# Starts or stops the chat server the app talks to: Debian's prosody (apt-get install -y prosody)
# with stubs/xmpp/prosody.cfg.lua, c2s on 127.0.0.1:5222 for messaging.example, and the support
# account support / support-pass.  Usage: tools/xmpp.sh start|stop
# XMPP_DIR (default target/xmpp) holds data, pid and log; XMPP_PORT overrides the port.
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
dir=${XMPP_DIR:-$root/target/xmpp}
mkdir -p "$dir"
export XMPP_DIR=$(cd "$dir" && pwd) XMPP_STUBS=$root/stubs/xmpp XMPP_PORT=${XMPP_PORT:-5222}
cfg=$XMPP_STUBS/prosody.cfg.lua pidfile=$XMPP_DIR/prosody.pid

running() { [ -s "$pidfile" ] && kill -0 "$(cat "$pidfile")" 2>/dev/null; }
listening() { (exec 3<>"/dev/tcp/127.0.0.1/$XMPP_PORT") 2>/dev/null; }

case ${1:-} in
start)
    running && { echo "prosody already running (pid $(cat "$pidfile"))"; exit 0; }
    if listening; then # most likely the distro's own prosody, started by apt
        service prosody stop >/dev/null 2>&1 || true
        for _ in $(seq 50); do listening || break; sleep 0.1; done
        listening && { echo "port $XMPP_PORT is taken by another process:" >&2; ss -ltnp "sport = :$XMPP_PORT" >&2 || true; exit 1; }
    fi
    prosody --config "$cfg" -D
    for _ in $(seq 100); do running && listening && break; sleep 0.1; done # pid file comes after the fork
    if ! running || ! listening; then
        echo "prosody did not start; see $XMPP_DIR/prosody.log" >&2; tail -20 "$XMPP_DIR/prosody.log" >&2; exit 1
    fi
    prosodyctl --config "$cfg" register support messaging.example support-pass
    echo "prosody running (pid $(cat "$pidfile")) on 127.0.0.1:$XMPP_PORT, data in $XMPP_DIR"
    ;;
stop)
    if running; then
        pid=$(cat "$pidfile")
        kill "$pid"
        for _ in $(seq 100); do kill -0 "$pid" 2>/dev/null || break; sleep 0.1; done
        kill -0 "$pid" 2>/dev/null && kill -9 "$pid"
        echo "prosody stopped"
    fi
    rm -f "$pidfile"
    ;;
*) echo "usage: $0 start|stop" >&2; exit 2 ;;
esac
