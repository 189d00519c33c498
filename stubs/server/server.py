#!/usr/bin/env python3
"""Backend stand-in of the project: a small HTTPS server that plays every server the app talks to.

It answers, on 127.0.0.1:443 and by Host header:
  api.obvizo.net            the back-office API: /api/rest/ (login, logout, support threads, signed
                            with api_sig), /pushapi/ (push count, list, recipients, criteria,
                            auto-push subscription), /statsapi/agregates/ and /userapi/app/ (stats,
                            app users)
  api.pushservice.example   /pushapi/create/ (creates a push)
  maps.googleapis.com       /maps/api/geocode/json (from the place table of the data folder)
  <each app's domain>       the app's engine API (/apiv3/: settings, language, ad campaigns,
                            items, comments, search, users, forms), its back-office API for version-4 apps (/api/,
                            /statsapi/, /userapi/app/), web pages and files
  api.appbuilder.example    /apiv3/ of the default app (the engine's own base_url) and /loyaltyapi/
  api.coupons.example       /couponapi/
  api.appmaker.example      /userapi/user/<action> (app users: sign-up, login, profile, ...)
  chat.api.example          chat conversations between app users
  api.push-history.example  /pushapi/history/ (pushes a device received)
Every host also serves /files/<name> from the data folder and GET /__state (what clients posted).

State: read once from the data folder named on the command line (each data/*.json file says what it
holds): owners and API clients (accounts.json), apps (apps.json), app users drawn from small tables
(users.json, places.json), push history (pushes.json), support threads (support.json), engine
sections (sections.json), item seeds (content.json), language, coupons, loyalty, chat, geo pushes,
and the placeholder images in files/. What clients post (pushes, support threads with attachments,
comments, forms and submits, sign-ups and profile changes, favourites, redemptions, punches, chat
messages, subscriptions, back-office logouts) is kept in memory and answered back until the server stops. Push
recipients, monthly push counts, statistics and audience figures are computed from that data; the
back-office calls are checked (api_sig, API-KEY/API-SECRET), lists are paged, and settings and
language carry Last-Modified. Demo logins: back office demo / demo1234 (and sam / sam12345);
app users ann@example.com / ann12345, bob@example.com / bob12345.
The certificate in tls/ (made by tls/make.sh, test CA valid 20 years) covers every host above; a new
app domain goes into tls/hosts.txt and stubs/hosts, then run tls/make.sh.

Python 3 standard library only. Run (port 443 needs root, or pick another with --port):
  python3 stubs/server/server.py stubs/server/data
  stubs/server/start.sh [data folder]     starts it in the background unless something answers
A JVM reaches it with (paths from the repository root):
  -Djdk.net.hosts.file=stubs/hosts -Djavax.net.ssl.trustStore=stubs/server/tls/truststore.p12
  -Djavax.net.ssl.trustStorePassword=changeit -Djavax.net.ssl.trustStoreType=PKCS12
curl reaches it with: curl --cacert stubs/server/tls/ca.crt --resolve api.obvizo.net:443:127.0.0.1 ...
"""

import argparse
import os
import re
import ssl
import sys
import traceback
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import unquote_plus, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
sys.path.insert(0, HERE)
sys.dont_write_bytecode = True

import store as store_mod  # noqa: E402
import backoffice  # noqa: E402
import engine  # noqa: E402
import services  # noqa: E402


from web import Request, Response  # noqa: E402


def parse_pairs(text):
    out = {}
    for part in text.split("&"):
        if not part:
            continue
        key, _, value = part.partition("=")
        out.setdefault(unquote_plus(key), unquote_plus(value))
    return out


def parse_multipart(body, ctype):
    m = re.search(r'boundary="?([^";]+)"?', ctype)
    form, files = {}, {}
    if not m:
        return form, files
    boundary = b"--" + m.group(1).encode("latin-1")
    for part in body.split(boundary)[1:]:
        if part.startswith(b"--"):
            break
        part = part[2:] if part.startswith(b"\r\n") else part
        head, _, data = part.partition(b"\r\n\r\n")
        if data.endswith(b"\r\n"):
            data = data[:-2]
        head = head.decode("utf-8", "replace")
        name = re.search(r'name="([^"]*)"', head)
        if not name:
            continue
        filename = re.search(r'filename="([^"]*)"', head)
        if filename:
            ct = re.search(r"Content-Type:\s*([^\r\n]+)", head, re.I)
            files[name.group(1)] = {"filename": filename.group(1), "data": data,
                                    "type": ct.group(1).strip() if ct else "application/octet-stream"}
        else:
            text = data.decode("utf-8", "replace")
            try:
                text = unquote_plus(text) if "%" in text and " " not in text else text
            except Exception:
                pass
            form.setdefault(name.group(1), text)
    return form, files


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"
    server_version = "TestBackend/1.0"
    store = None
    routes = None
    quiet = False

    def parse_request(self):
        # Some clients send unencoded spaces in the target (e.g. a geocoded city); rebuild the line.
        words = self.raw_requestline.decode("iso-8859-1").rstrip("\r\n").split(" ")
        if len(words) > 3 and words[-1].startswith("HTTP/"):
            target = "%20".join(words[1:-1])
            self.raw_requestline = ("%s %s %s\r\n" % (words[0], target, words[-1])).encode("iso-8859-1")
        return super().parse_request()

    def log_message(self, fmt, *args):
        if not self.quiet:
            sys.stderr.write("%s %s\n" % (self.log_date_time_string(), fmt % args))

    def _body(self):
        if "chunked" in (self.headers.get("Transfer-Encoding") or "").lower():
            chunks = []
            while True:
                line = self.rfile.readline().strip()
                size = int(line.split(b";")[0] or b"0", 16)
                if size == 0:
                    while self.rfile.readline() not in (b"\r\n", b"\n", b""):
                        pass
                    break
                chunks.append(self.rfile.read(size))
                self.rfile.readline()
            return b"".join(chunks)
        length = int(self.headers.get("Content-Length") or 0)
        return self.rfile.read(length) if length else b""

    def _handle(self):
        try:
            host = (self.headers.get("Host") or "").split(":")[0].lower()
            raw_path = self.path
            if raw_path.startswith("http://") or raw_path.startswith("https://"):
                raw_path = urlsplit(raw_path).path + ("?" + urlsplit(raw_path).query if urlsplit(raw_path).query else "")
            path, _, query = raw_path.partition("?")
            # A client that appends "?params" to a URL that already has a query sends a second "?".
            query = parse_pairs(query.replace("?", "&"))
            path = re.sub(r"^/{2,}", "/", unquote_plus(path.replace("+", "%2B")))
            body = self._body()
            ctype = self.headers.get("Content-Type") or ""
            form, files = {}, {}
            if body and "multipart/form-data" in ctype:
                form, files = parse_multipart(body, ctype)
            elif body and ("x-www-form-urlencoded" in ctype or not ctype):
                form = parse_pairs(body.decode("utf-8", "replace"))
            req = Request(self.command, host, path, query, form, files,
                          {k.lower(): v for k, v in self.headers.items()}, body)
            headers_lc = req.headers
            req.headers = _HeaderView(headers_lc)
            with store_mod.LOCK:
                resp = self.routes.dispatch(req)
        except Exception:
            traceback.print_exc()
            resp = Response({"stat": "fail", "err": {"code": "500", "msg": "server error"}}, status=500)
        self.send_response(resp.status)
        self.send_header("Content-Type", resp.ctype)
        self.send_header("Content-Length", str(len(resp.body)))
        self.send_header("Connection", "close")
        for k, v in resp.headers.items():
            self.send_header(k, v)
        self.end_headers()
        if self.command != "HEAD":
            self.wfile.write(resp.body)
        self.close_connection = True

    do_GET = do_POST = do_PUT = do_DELETE = do_HEAD = _handle


class _HeaderView(dict):
    """Case-insensitive header lookup."""

    def get(self, key, default=None):
        return dict.get(self, key.lower(), default)


class Routes:
    """Host-based routing: each host has its list of (methods, path pattern, handler)."""

    def __init__(self, st):
        self.st = st
        self.hosts = {}
        common = [(("GET", "HEAD"), r"/files/(?P<name>[^/]+)", self.file), (("GET",), r"/__state", self.state)]
        bo = backoffice.routes(st)
        eng = engine.routes(st)
        srv = services.routes(st)
        self.hosts["api.obvizo.net"] = bo["api"] + srv["obvizo"] + common
        self.hosts["api.pushservice.example"] = bo["pushservice"] + common
        self.hosts["maps.googleapis.com"] = srv["maps"] + common
        self.hosts["api.appbuilder.example"] = srv["loyalty"] + eng + common
        self.hosts["api.coupons.example"] = srv["coupons"] + common
        self.hosts["api.appmaker.example"] = srv["users"] + common
        self.hosts["chat.api.example"] = srv["chat"] + common
        self.hosts["api.push-history.example"] = srv["history"] + common
        for domain in st.by_domain:
            self.hosts[domain] = bo["app"] + eng + common
        self.compiled = {h: [(m, re.compile(p + r"/?$"), f) for m, p, f in rs] for h, rs in self.hosts.items()}

    def dispatch(self, req):
        routes = self.compiled.get(req.host)
        if routes is None:
            return Response({"stat": "fail", "err": "unknown host %s" % req.host}, status=421)
        req.app = self.st.by_domain.get(req.host)
        if req.host == "api.appbuilder.example":
            req.app = self.st.app(self.st.default_app)
        allowed = False
        for methods, pattern, func in routes:
            m = pattern.match(req.path)
            if m:
                if req.method not in methods:
                    allowed = True
                    continue
                return func(req, **m.groupdict())
        if allowed:
            return Response({"stat": "fail", "err": "method not allowed"}, status=405)
        return Response({"stat": "fail", "err": "not found: %s" % req.path}, status=404)

    def file(self, req, name):
        path = self.st.file_path(name)
        if not path:
            return Response({"stat": "fail", "err": "no file %s" % name}, status=404)
        with open(path, "rb") as f:
            data = f.read()
        ctype = "image/png" if name.endswith(".png") else "application/octet-stream"
        return Response(data, ctype=ctype)

    def state(self, req):
        return Response(services.dump_state(self.st))


def main(argv=None):
    here = os.path.dirname(os.path.abspath(__file__))
    parser = argparse.ArgumentParser(description="HTTPS test backend of the app.")
    parser.add_argument("data", help="data folder (e.g. stubs/server/data)")
    parser.add_argument("--host", default="127.0.0.1")
    parser.add_argument("--port", type=int, default=443)
    parser.add_argument("--cert", default=os.path.join(here, "tls", "server.crt"))
    parser.add_argument("--key", default=os.path.join(here, "tls", "server.key"))
    parser.add_argument("--quiet", action="store_true", help="do not log requests")
    args = parser.parse_args(argv)
    st = store_mod.Store(args.data)
    Handler.store = st
    Handler.routes = Routes(st)
    Handler.quiet = args.quiet
    ctx = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    ctx.load_cert_chain(args.cert, args.key)
    httpd = ThreadingHTTPServer((args.host, args.port), Handler)
    httpd.daemon_threads = True
    httpd.socket = ctx.wrap_socket(httpd.socket, server_side=True, do_handshake_on_connect=False)
    sys.stderr.write("test backend on https://%s:%d, data %s\n" % (args.host, args.port, st.folder))
    sys.stderr.flush()
    try:
        httpd.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    main()
