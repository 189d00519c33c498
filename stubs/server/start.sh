#!/bin/sh
# Starts the backend stand-in (server.py) in the background unless something already answers on
# 127.0.0.1:443, then waits until it answers. Usage: stubs/server/start.sh [data folder]
# (default: stubs/server/data). Its log goes to target/test-backend.log when run from the repository
# root (else to /tmp/test-backend.log); its pid to the .pid file beside the log.
here=$(cd "$(dirname "$0")" && pwd)
data=${1:-$here/data}
answers() {
  python3 - <<'PY'
import socket, ssl, sys
ctx = ssl.create_default_context(cafile=sys.argv[1] if len(sys.argv) > 1 else None)
ctx.check_hostname = False
ctx.verify_mode = ssl.CERT_NONE
try:
    with socket.create_connection(("127.0.0.1", 443), timeout=2) as s:
        with ctx.wrap_socket(s, server_hostname="api.obvizo.net") as t:
            t.sendall(b"GET /files/logo.png HTTP/1.1\r\nHost: api.obvizo.net\r\nConnection: close\r\n\r\n")
            sys.exit(0 if t.recv(12).startswith(b"HTTP/1.") else 1)
except Exception:
    sys.exit(1)
PY
}
if answers; then
  echo "test backend: already answering on 127.0.0.1:443"
  exit 0
fi
if [ -d target ] || [ -f pom.xml ]; then mkdir -p target; log=target/test-backend.log; else log=/tmp/test-backend.log; fi
nohup python3 "$here/server.py" "$data" --quiet > "$log" 2>&1 &
echo $! > "$log.pid"
i=0
while [ $i -lt 50 ]; do
  if answers; then
    echo "test backend: started (pid $(cat "$log.pid"), log $log)"
    exit 0
  fi
  if ! kill -0 "$(cat "$log.pid")" 2>/dev/null; then break; fi
  sleep 0.2
  i=$((i + 1))
done
echo "test backend: did not start, see $log" >&2
cat "$log" >&2
exit 1
