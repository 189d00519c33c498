"""Back-office API: /api/rest/ methods (XML login, support threads in JSON), /pushapi/, /statsapi/,
/userapi/app/. Calls signed with api_sig = md5(secret + api_key + method); pushapi and statsapi calls
carry the app's API-KEY / API-SECRET headers."""

import json
from collections import Counter
from datetime import datetime, timedelta
from xml.sax.saxutils import escape, quoteattr

from store import fmt_dt, md5, now
from web import Response

# Method names of /api/rest/ (values of the back office's api_* strings).
LOGIN = "user.login"
LOGOUT = "user.logout"
GET_THREADS = "support.getThreads"
GET_MESSAGES = "support.getMessages"
SUBMIT_THREAD = "support.submitThread"

PUSH_PAGE = 10


def routes(st):
    api = Api(st)
    rest = [(("GET", "POST"), r"/api(/rest)?", api.rest)]
    stats = [
        (("GET",), r"/statsapi/agregates/(?P<kind>[a-z_]+)", api.agregates),
        (("GET",), r"/userapi/app/stat/(?P<what>getStatAge|getStatGender)", api.age_gender),
        (("GET",), r"/userapi/app/listUsers/(?P<app_id>[^/]+)/(?P<kind>[^/]+)/(?P<geoloc>[^/]*)/(?P<page>\d+)/(?P<per_page>\d+)",
         api.list_users),
        (("GET",), r"/attachments/(?P<att>[^/]+)", api.attachment),
    ]
    push = [
        (("GET",), r"/pushapi/pushCount", api.push_count),
        (("GET",), r"/pushapi/list", api.push_list),
        (("GET",), r"/pushapi/recipientsCount", api.recipients_count),
        (("GET",), r"/pushapi/(?P<what>countryCriteria|cityCriteria|languageCriteria|deviceNameCriteria|osVersionCriteria)",
         api.criteria),
    ]
    return {"api": rest + push + stats, "app": rest + stats,
            "pushservice": [(("GET", "POST"), r"/pushapi/create", api.create_push)]}


def xml_response(body):
    return Response('<?xml version="1.0" encoding="utf-8"?>\n' + body, ctype="text/xml; charset=utf-8")


def xml_error(code, msg):
    return xml_response('<rsp stat="fail"><err code="%s" msg=%s/></rsp>' % (code, quoteattr(msg)))


def json_error(code, msg, status=200):
    return Response({"stat": "fail", "err": {"code": str(code), "msg": msg}}, status=status)


def parse_list(text):
    """'["FR","US"]' or '[2.0,2.1.3]' -> list of strings."""
    if text is None:
        return None
    text = text.strip()
    try:
        value = json.loads(text)
        if isinstance(value, list):
            return [str(v) for v in value]
    except ValueError:
        pass
    return [v.strip().strip('"') for v in text.strip("[]").split(",") if v.strip()]


def parse_dict(text):
    """'{"android":["x"],"iphone":"any_iphone"}' -> dict."""
    if not text:
        return None
    try:
        value = json.loads(text)
        return value if isinstance(value, dict) else None
    except ValueError:
        return None


def criteria_from(req):
    crit = {}
    for key in ("country", "city", "outdated_version", "period_launch"):
        value = parse_list(req.arg(key))
        if value:
            crit[key] = value
    for key in ("device_name", "os_version"):
        value = parse_dict(req.arg(key))
        if value:
            crit[key] = value
    for key in ("radius", "language", "no_push"):
        if req.arg(key):
            crit[key] = req.arg(key)
    return crit


def day(text):
    return datetime.strptime(text, "%Y-%m-%d").date()


class Api:
    def __init__(self, st):
        self.st = st

    # ------------------------------------------------------------------ signed /api/rest/

    def rest(self, req):
        method = req.arg("method", default="")
        key = req.arg("api_key", default="")
        secret = self.st.secret_for_key(key)
        as_json = req.arg("format") == "json"
        fail = (lambda c, m: json_error(c, m)) if as_json else xml_error
        if secret is None:
            return fail(100, "Invalid API Key")
        if req.arg("api_sig", default="").lower() != md5(secret + key + method):
            return fail(96, "Invalid signature")
        handler = {LOGIN.lower(): self.login, LOGOUT.lower(): self.logout, GET_THREADS.lower(): self.get_threads,
                   GET_MESSAGES.lower(): self.get_messages, SUBMIT_THREAD.lower(): self.submit_thread}.get(method.lower())
        if handler is None:
            return fail(112, "Method \"%s\" not found" % method)
        return handler(req, key)

    def login(self, req, key):
        who = req.arg("login", "id", "email", "account_id")
        owner = self.st.owner(who) if who else None
        password = req.arg("password", "pwd")
        given = (req.arg("hash", default="") or (md5(password) if password else "")).lower()
        if owner is None or given != owner["hash"]:
            return xml_error(1, "User not found or wrong password")
        out = ['<rsp stat="ok">', "<id_user>%d</id_user>" % owner["id_user"],
               "<login>%s</login>" % escape(owner["login"]), "<prenom>%s</prenom>" % escape(owner["prenom"]),
               "<nom>%s</nom>" % escape(owner["nom"]), "<photo>%s</photo>" % escape(self.file_url(None, owner["photo"]))]
        for app_id, role in owner["apps"].items():
            app = self.st.app(app_id)
            if app is None:
                continue
            out.append(self.webzine_xml(app, role))
        out.append("</rsp>")
        return xml_response("\n".join(out))

    def file_url(self, app, name):
        base = app["domaine"] if app else "https://api.obvizo.net"
        return "%s/files/%s" % (base, name)

    def webzine_xml(self, app, role):
        f = lambda tag, value: "<%s>%s</%s>" % (tag, escape(str(value)), tag)
        return "".join([
            "<id_webzine_%s>" % app["id"], f("identifiant", app["identifiant"]), f("type", app["type"]), f("role", role),
            f("api_key", app["api_key"]), f("api_secret", app["api_secret"]), f("domaine", app["domaine"]),
            f("offer", app["offer"]), f("version", app["version"]),
            "<app>", f("name", app["name"]), f("icon", self.file_url(app, "icon-%s.png" % app["id"])),
            f("state", app["state"]), f("pubDate", app.get("pubDate", "")), f("build", app["build"]),
            "<splashscreen>", f("android", self.file_url(app, "splash-%s.png" % app["id"])), "<iphone5></iphone5>",
            "</splashscreen>",
            "<push>", f("max", app["push_max"]), f("daysleft", self.st.days_left_in_month()), "</push>",
            f("androidversion", app["androidversion"]), f("iphoneversion", app["iphoneversion"]),
            "</app>", "</id_webzine_%s>" % app["id"]])

    def logout(self, req, key):
        if self.st.owner_by_id(req.arg("id", default="")) is None:
            return xml_error(1, "User not found")
        self.st.logouts.append(req.arg("id"))
        return xml_response('<rsp stat="ok"></rsp>')

    def _support_app(self, req, key):
        app = self.st.app(req.arg("id_webzine"))
        if app is None and req.arg("id_thread"):
            thread = self.st.thread(req.arg("id_thread"))
            app = self.st.app(thread["app"]) if thread else None
        if app is None or key not in (app["api_key"],) + tuple(self.st.accounts["clients"]):
            return None
        return app

    def get_threads(self, req, key):
        app = self._support_app(req, key)
        if app is None:
            return json_error(100, "Invalid API Key for this app")
        items = []
        for t in self.st.threads:
            if t["app"] != app["id"] or not t["messages"]:
                continue
            owner = self.st.owner_by_id(t["owner"])
            items.append({"idThread": t["idThread"], "subject": t["subject"], "status": t["status"],
                          "threader": "%s %s" % (owner["prenom"], owner["nom"]) if owner else "",
                          "lastResponseDate": fmt_dt(t["messages"][-1]["date"])})
        items.sort(key=lambda t: t["lastResponseDate"], reverse=req.arg("order_type", default="desc") != "asc")
        return Response({"stat": "ok", "items": items})

    def get_messages(self, req, key):
        thread = self.st.thread(req.arg("id_thread", default=""))
        app = self._support_app(req, key)
        if thread is None or app is None:
            return json_error(1, "Thread not found")
        items = [dict(m, date=fmt_dt(m["date"]), attachement=self._attachment_url(app, m["attachement"]))
                 for m in thread["messages"]]
        items.sort(key=lambda m: (m["date"], int(m["idMessage"])), reverse=req.arg("order_type") == "desc")
        if thread["status"] in ("answered", "new") and thread["messages"] and thread["messages"][-1]["idUser"] == "0":
            thread["status"] = "client-readed"
        return Response({"stat": "ok", "items": items})

    def _attachment_url(self, app, name):
        if not name:
            return None
        if name in self.st.attachments:
            base = "https://api.obvizo.net" if app["version"] == "3" else app["domaine"]
            return "%s/attachments/%s" % (base, name)
        return self.file_url(app, name)

    def submit_thread(self, req, key):
        app = self.st.app(req.arg("id_webzine"))
        if app is None or key != app["api_key"]:
            return json_error(100, "Invalid API Key for this app")
        owner = self.st.owner_by_id(req.arg("id_user", default=""))
        if owner is None or app["id"] not in owner["apps"]:
            return json_error(2, "Unknown user for this app")
        subject, message = req.arg("sujet", default=""), req.arg("message", default="")
        thread_id = req.arg("id_thread", default="0")
        attachment = None
        upload = req.files.get("attachement")
        if upload and upload["data"]:
            attachment = "att-%d.jpg" % (len(self.st.attachments) + 1)
            self.st.attachments[attachment] = ("image/jpeg", upload["data"])
        if not message and not attachment and not (thread_id == "0" and subject):
            return json_error(3, "Empty message")
        if thread_id in ("", "0"):
            if not subject:
                return json_error(3, "A new thread needs a subject")
            thread = self.st.new_thread(app["id"], owner["id_user"], subject)
        else:
            thread = self.st.thread(thread_id)
            if thread is None or thread["app"] != app["id"]:
                return json_error(1, "Thread not found")
            thread["status"] = "en-cours"
        msg = self.st._add_message(thread, "owner", message, now(), attachment)
        return Response({"stat": "ok", "status": "created", "idThread": thread["idThread"],
                                "idMessage": msg["idMessage"]})

    def attachment(self, req, att):
        if att not in self.st.attachments:
            return json_error(404, "no attachment", status=404)
        ctype, data = self.st.attachments[att]
        return Response(data, ctype=ctype)

    # ------------------------------------------------------------------ pushapi

    def keyed_app(self, req, param="webzine_id"):
        """The app named by the parameter, when API-KEY / API-SECRET are that app's."""
        app = self.st.app(req.arg(param))
        if app is None:
            return None, json_error(404, "Unknown webzine", status=404)
        if req.headers.get("API-KEY") != app["api_key"] or req.headers.get("API-SECRET") != app["api_secret"]:
            return None, json_error(403, "Invalid API-KEY or API-SECRET", status=403)
        return app, None

    def push_count(self, req):
        app, err = self.keyed_app(req)
        if err:
            return err
        try:
            start, end = day(req.arg("starting_at")), day(req.arg("ending_at"))
        except (TypeError, ValueError):
            return json_error(400, "starting_at and ending_at must be yyyy-MM-dd", status=400)
        n = sum(1 for p in self.st.pushes if p["app"] == app["id"] and start <= p["created"].date() <= end)
        return Response({"stat": "ok", "result": n})

    def push_list(self, req):
        app, err = self.keyed_app(req)
        if err:
            return err
        page = max(1, int(req.arg("page", default="1")))
        pushes = sorted((p for p in self.st.pushes if p["app"] == app["id"]), key=lambda p: p["when"], reverse=True)
        chunk = pushes[(page - 1) * PUSH_PAGE: page * PUSH_PAGE]
        notifications = []
        for p in chunk:
            android, ios = self.st.push_counts(p)
            notifications.append({"id": p["id"], "message": p["message"],
                                  "will_be_sent_at": p["when"].strftime("%Y-%m-%dT%H:%M:%SZ"),
                                  "android_devices_notified": android, "ios_devices_notified": ios,
                                  "status": self.st.push_status(p)})
        pages = max(1, (len(pushes) + PUSH_PAGE - 1) // PUSH_PAGE)
        return Response({"stat": "ok", "result": {"notifications": notifications, "page": page,
                                                         "nb_pages": pages, "total": len(pushes)}})

    def recipients_count(self, req):
        app, err = self.keyed_app(req)
        if err:
            return err
        users = self.st.recipients(app["id"], criteria_from(req))
        android = sum(1 for u in users if u["platform"] == "android")
        return Response({"stat": "ok", "result": {"total": len(users), "iphone": len(users) - android,
                                                         "android": android}})

    def criteria(self, req, what):
        app, err = self.keyed_app(req)
        if err:
            return err
        users = [u for u in self.st.users[app["id"]] if u["push"]]
        if what == "countryCriteria":
            result = sorted({u["country"] for u in users})
        elif what == "cityCriteria":
            result = sorted({u["city"] for u in users})
        elif what == "languageCriteria":
            result = sorted({u["lang"] for u in users})
        elif what == "deviceNameCriteria":
            result = {p: sorted({u["device"] for u in users if u["platform"] == p}) for p in ("android", "iphone")}
        else:
            result = {p: sorted({"%s-%s" % (p, u["os"]) for u in users if u["platform"] == p}) for p in ("android", "iphone")}
        return Response({"stat": "ok", "result": result})

    def create_push(self, req):
        app, err = self.keyed_app(req)
        if err:
            return err
        message = req.arg("message", default="").strip()
        if not message:
            return json_error(400, "message is required", status=400)
        when = now()
        text = req.arg("will_be_sent_at")
        if text:
            try:
                when = datetime.strptime(text[:16], "%Y-%m-%dT%H:%M").replace(tzinfo=when.tzinfo)
            except ValueError:
                return json_error(400, "will_be_sent_at must be yyyy-MM-dd'T'HH:mm", status=400)
        extra = {"posted": True, "sound": req.arg("sound"), "badge": req.arg("badge"), "use_local_time": req.arg("use_local_time"),
                 "scheduled_by": req.arg("scheduled_by"), "rootzine": req.arg("rootzine")}
        push = self.st.add_push(app["id"], message, when, criteria_from(req), extra=extra)
        for uid in push["recipients"]:
            user = self.st.user(app["id"], uid)
            self.st.device_pushes.setdefault((app["id"], user["udid"]), []).append(push["id"])
        return Response({"stat": "ok", "result": {"id": push["id"], "recipients": len(push["recipients"]),
                                                         "will_be_sent_at": when.strftime("%Y-%m-%dT%H:%M:%SZ")}})

    # ------------------------------------------------------------------ statistics

    def agregates(self, req, kind):
        app, err = self.keyed_app(req)
        if err:
            return err
        users = self.st.users[app["id"]]
        if kind in ("country_global", "city_global", "language_global"):
            field = {"country_global": "country", "city_global": "city", "language_global": "language"}[kind]
            src = {"country": "country", "city": "city", "language": "lang"}[field]
            counts = Counter(u[src] for u in users)
            results = [{field: k, "counter": v} for k, v in sorted(counts.items(), key=lambda kv: (-kv[1], kv[0]))]
            return Response({"stat": "ok", "results": results})
        if kind == "downloads_global":
            start = self.st.published_on(app)
            total = 0
            if start:
                d = start
                while d <= now().date():
                    total += self.st.daily(app, "downloads", d)
                    d += timedelta(days=1)
            return Response({"stat": "ok", "total_counter": total})
        if kind not in ("page_views", "launchs", "unique_launchs", "downloads"):
            return json_error(404, "Unknown aggregate %s" % kind, status=404)
        try:
            start, end = day(req.arg("starting_at")), day(req.arg("ending_at"))
        except (TypeError, ValueError):
            end = now().date() - timedelta(days=1)
            start = end - timedelta(days=6)
        results, total, d = [], 0, start
        while d <= end and len(results) < 1000:
            n = self.st.daily(app, kind, d)
            results.append({"collected_at": d.isoformat(), "counter": n})
            total += n
            d += timedelta(days=1)
        return Response({"stat": "ok", "total_counter": total, "results": results})

    def age_gender(self, req, what):
        app, err = self.keyed_app(req, "appId")
        if err:
            return err
        users = self.st.users[app["id"]]
        if what == "getStatGender":
            counts = Counter(u["gender"] for u in users if u["gender"])
            return Response({"stat": "ok", "values": {"male": counts.get("male", 0), "female": counts.get("female", 0)}})
        gender = req.arg("gender")
        ages = [u["age"] for u in users if u["age"] and (not gender or u["gender"] == gender)]
        return Response({"stat": "ok", "values": {str(i): a for i, a in enumerate(ages)}})

    def list_users(self, req, app_id, kind, geoloc, page, per_page):
        app = self.st.app(app_id)
        if app is None:
            return json_error(404, "Unknown webzine", status=404)
        field = "last_login" if kind == "recents" else "registered"
        users = sorted(self.st.users[app["id"]], key=lambda u: u[field], reverse=True)
        page, per_page = max(1, int(page)), max(1, min(100, int(per_page)))
        chunk = users[(page - 1) * per_page: page * per_page]
        out = [{"id": u["userId"], "name": u["name"], "photo": self.file_url(app, u["photo"]),
                "location": "%s, %s" % (u["city"], u["country"]), "followers": u["followers"], "friends": u["friends"]}
               for u in chunk]
        return Response({"stat": "ok", "users": out})
