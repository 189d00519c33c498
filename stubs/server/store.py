"""Data of the test server: reads the data folder once at start, derives what it implies (app users,
push recipients, dates relative to today) and keeps what clients post, in memory, for later reads."""

import hashlib
import json
import math
import os
import random
import threading
from datetime import datetime, timedelta, timezone

LOCK = threading.RLock()


def now():
    return datetime.now(timezone.utc).replace(microsecond=0)


def md5(text):
    return hashlib.md5(text.encode("utf-8")).hexdigest()


def fmt_dt(dt):
    """yyyy-MM-dd HH:mm:ss (UTC)."""
    return dt.strftime("%Y-%m-%d %H:%M:%S")


def fmt_iso(dt):
    """yyyy-MM-dd'T'HH:mm:ss+0000 (UTC)."""
    return dt.strftime("%Y-%m-%dT%H:%M:%S+0000")


def strip_doc(value):
    """Drops the "_doc" notes of the data files."""
    if isinstance(value, dict):
        return {k: strip_doc(v) for k, v in value.items() if not k.startswith("_")}
    if isinstance(value, list):
        return [strip_doc(v) for v in value]
    return value


def distance_km(lat1, lng1, lat2, lng2):
    r = 6371.0
    p1, p2 = math.radians(lat1), math.radians(lat2)
    dp, dl = p2 - p1, math.radians(lng2 - lng1)
    a = math.sin(dp / 2) ** 2 + math.cos(p1) * math.cos(p2) * math.sin(dl / 2) ** 2
    return 2 * r * math.asin(math.sqrt(a))


def relative_time(days_ago, hhmm, base=None):
    """A UTC datetime days_ago days before today at hh:mm."""
    base = base or now()
    h, m = (int(x) for x in (hhmm or "12:00").split(":"))
    return (base - timedelta(days=days_ago)).replace(hour=h, minute=m, second=0)


def version_tuple(v):
    out = []
    for part in str(v).replace("-", ".").split("."):
        try:
            out.append(int(part))
        except ValueError:
            out.append(0)
    return tuple(out)


class Store:
    def __init__(self, folder):
        self.folder = os.path.abspath(folder)
        self.started = now()
        load = self._load
        self.accounts = load("accounts.json")
        apps = load("apps.json")
        self.default_app = apps["default_app"]
        self.weekly = apps.get("weekly", [1.0] * 7)
        self.apps = {a["id"]: a for a in apps["apps"]}
        self.places = load("places.json")
        self.users_data = load("users.json")
        self.content = load("content.json")
        self.sections = load("sections.json")
        self.language = load("language.json")
        self.coupons_data = load("coupons.json")
        self.loyalty = load("loyalty.json")
        self.by_domain = {}
        for app in self.apps.values():
            self.by_domain[app["domaine"].split("://", 1)[1].lower()] = app
        self.users = {}          # app id -> list of user dicts
        self.next_user_id = 7000
        for app in self.apps.values():
            self.users[app["id"]] = self._make_users(app)
        self.tokens = {}         # session token -> (app id, user id)
        self.pushes = []         # back-office pushes (data + created)
        self.next_push_id = 1
        for app_id, items in load("pushes.json").items():
            for p in items:
                when = relative_time(p["days_ago"], p.get("time"))
                self.add_push(app_id, p["message"], when, p.get("criteria", {}), created=min(when, self.started),
                              status=p.get("status"))
        self.threads = []
        self.next_thread_id = 600
        self.next_message_id = 1
        for app_id, items in load("support.json").items():
            for t in items:
                thread = {"idThread": t["idThread"], "app": app_id, "owner": t["owner"], "subject": t["subject"],
                          "status": t["status"], "messages": []}
                for m in t["messages"]:
                    self._add_message(thread, m["from"], m["message"], relative_time(m["days_ago"], m.get("time")),
                                      m.get("attachement"))
                self.threads.append(thread)
        self.attachments = {}    # id -> (content type, bytes)
        self.comments = {}       # (app, section, item) -> list of posted comments
        self.forms = []          # posted forms and submits
        self.favorites = {}      # (app, user) -> set of coupon ids
        self.redeemed = {}       # (app, user) -> {coupon id: datetime}
        self.loyalty_state = {}  # (app, user) -> dict
        self.chat = {}           # (app, frozenset(users)) -> conversation
        self.next_chat_message = 1
        self.next_conversation = 1
        for app_id, convs in load("chat.json").items():
            for c in convs:
                a, b = (self.user_by_login(app_id, x) for x in c["between"])
                for m in c["messages"]:
                    sender = self.user_by_login(app_id, m["from"])
                    other = b if sender is a else a
                    self.post_chat(app_id, sender["userId"], other["userId"], m["message"],
                                   now() - timedelta(minutes=m["minutes_ago"]))
        self.subscriptions = {}  # (app, token) -> set of section ids with auto push
        self.push_pings = []
        self.logouts = []        # ids of back-office owners logged out with user.logout
        self.device_pushes = {}  # (app, token) -> list of pushes sent to that device

    # ------------------------------------------------------------------ data files

    def _load(self, name):
        with open(os.path.join(self.folder, name), encoding="utf-8") as f:
            return strip_doc(json.load(f))

    def mtime(self, *names):
        return max(os.path.getmtime(os.path.join(self.folder, n)) for n in names)

    def file_path(self, name):
        path = os.path.normpath(os.path.join(self.folder, "files", name))
        if not path.startswith(os.path.join(self.folder, "files") + os.sep):
            return None
        return path if os.path.isfile(path) else None

    # ------------------------------------------------------------------ apps and owners

    def app(self, app_id):
        return self.apps.get(str(app_id)) if app_id is not None else None

    def app_by_key(self, api_key):
        for app in self.apps.values():
            if app["api_key"] == api_key:
                return app
        return None

    def secret_for_key(self, api_key):
        """Secret of a back-office client key or of an app key."""
        if api_key in self.accounts["clients"]:
            return self.accounts["clients"][api_key]
        app = self.app_by_key(api_key)
        return app["api_secret"] if app else None

    def owner(self, login_or_id):
        for o in self.accounts["owners"]:
            if login_or_id in (o["login"], o["email"], str(o["id_user"])):
                return o
        return None

    def owner_by_id(self, id_user):
        for o in self.accounts["owners"]:
            if str(o["id_user"]) == str(id_user):
                return o
        return None

    def published_on(self, app):
        if app["state"] != "published" or not app.get("pubDate"):
            return None
        return datetime.strptime(app["pubDate"], "%Y-%m-%d %H:%M:%S").date()

    def daily(self, app, kind, day):
        """Traffic count of one app, kind (page_views, launchs, unique_launchs, downloads) and day."""
        base = app.get("traffic", {}).get(kind, 0)
        start = self.published_on(app)
        if not base or start is None or day < start or day > now().date():
            return 0
        noise = int(md5("%s:%s:%s" % (app["id"], kind, day.isoformat()))[:8], 16) / 0xFFFFFFFF * 2 - 1
        return max(0, int(round(base * self.weekly[day.weekday()] * (1 + 0.3 * noise))))

    def days_left_in_month(self):
        today = now().date()
        nxt = (today.replace(day=28) + timedelta(days=4)).replace(day=1)
        return (nxt - today).days - 1

    # ------------------------------------------------------------------ app users

    def _place(self, name):
        for c in self.places["cities"]:
            if c["name"] == name:
                return c
        return self.places["cities"][0]

    def country(self, code):
        for c in self.places["countries"]:
            if c["code"] == code:
                return c
        return None

    def _make_users(self, app):
        d = self.users_data
        rnd = random.Random(int(app["id"]))
        cities = self.places["cities"]
        weights = [c.get("weight", 1) for c in cities]
        users = []
        specs = [dict(a, explicit=True) for a in d["accounts"].get(app["id"], [])]
        for i in range(app.get("users", 0)):
            first = d["first_names"][rnd.randrange(len(d["first_names"]))]
            last = d["last_names"][rnd.randrange(len(d["last_names"]))]
            specs.append({"login": "%s.%s%d@example.com" % (first.lower(), last.lower(), i + 1),
                          "password": "password", "name": "%s %s" % (first, last),
                          "city": rnd.choices(cities, weights)[0]["name"],
                          "platform": "android" if rnd.random() < 0.55 else "iphone",
                          "gender": rnd.choice(["male", "female"]), "age": rnd.randint(16, 70)})
        for spec in specs:
            place = self._place(spec["city"])
            country = self.country(place["country"])
            platform = spec["platform"]
            current = app["androidversion"] if platform == "android" else app["iphoneversion"]
            registered = now() - timedelta(days=rnd.randint(0, 400), hours=rnd.randint(0, 23), minutes=rnd.randint(0, 59))
            last_login = registered + (now() - registered) * rnd.random()
            self.next_user_id += 1
            users.append({
                "userId": str(self.next_user_id), "login": spec["login"], "password": md5(spec["password"]),
                "name": spec["name"], "platform": platform,
                "device": rnd.choice(d["devices"][platform]), "os": rnd.choice(d["os"][platform]),
                "app_version": current if rnd.random() < 0.8 else rnd.choice(d["old_app_versions"]),
                "city": place["name"], "country": place["country"],
                "lang": place.get("lang", country["lang"] if country else "en"),
                "lat": round(place["lat"] + rnd.uniform(-0.05, 0.05), 5),
                "lng": round(place["lng"] + rnd.uniform(-0.05, 0.05), 5),
                "push": spec.get("explicit", False) or rnd.random() < 0.85,
                "launches": rnd.randint(0, 30), "age": spec["age"], "gender": spec["gender"],
                "registered": registered, "last_login": last_login,
                "followers": rnd.randint(0, 200), "friends": rnd.randint(0, 80),
                "photo": "avatar-%d.png" % rnd.randint(1, 4),
                "description": rnd.choice(d["descriptions"]), "groups": [rnd.choice(["1", "2"])],
                "allowContact": "1", "udid": "udid-%s" % md5(spec["login"] + app["id"])[:12],
                "intern": {}, "token": None, "denied": spec.get("denied", []),
            })
        return users

    def user(self, app_id, user_id):
        for u in self.users.get(str(app_id), []):
            if u["userId"] == str(user_id):
                return u
        return None

    def user_by_login(self, app_id, login):
        for u in self.users.get(str(app_id), []):
            if u["login"].lower() == (login or "").lower():
                return u
        return None

    def create_user(self, app_id, login, password, name, platform="android"):
        app = self.app(app_id)
        self.next_user_id += 1
        place = self.places["cities"][0]
        user = {"userId": str(self.next_user_id), "login": login, "password": md5(password) if password else None,
                "name": name or login.split("@")[0], "platform": platform, "device": "", "os": "",
                "app_version": app["androidversion"], "city": place["name"], "country": place["country"],
                "lang": "en", "lat": place["lat"], "lng": place["lng"], "push": True, "launches": 1,
                "age": 0, "gender": "", "registered": now(), "last_login": now(), "followers": 0, "friends": 0,
                "photo": "avatar-1.png", "description": "", "groups": ["1"], "allowContact": "1",
                "udid": "", "intern": {}, "token": None, "posted": True}
        self.users[str(app_id)].append(user)
        return user

    # ------------------------------------------------------------------ push targeting

    def geocode(self, text):
        """(lat, lng, kind) of a city or country name, code or alias; None when unknown."""
        key = (text or "").strip().strip('"').lower()
        if not key:
            return None
        for c in self.places["cities"]:
            names = [c["name"]] + c.get("aliases", [])
            if key in (n.lower() for n in names):
                return c["lat"], c["lng"], "city"
        for c in self.places["countries"]:
            names = [c["code"], c["name"]] + c.get("aliases", [])
            if key in (n.lower() for n in names):
                return c["lat"], c["lng"], "country"
        return None

    def recipients(self, app_id, crit):
        """App users a push with these criteria reaches (push enabled and matching every criterion)."""
        app = self.app(app_id)
        out = []
        for u in self.users.get(str(app_id), []):
            if u["push"] and self._matches(app, u, crit):
                out.append(u)
        return out

    def _matches(self, app, u, crit):
        countries = crit.get("country")
        if countries and u["country"] not in countries:
            return False
        cities = crit.get("city")
        if cities:
            radius = float(crit.get("radius") or 0)
            ok = False
            for city in cities:
                if radius >= 10:
                    where = self.geocode(city)
                    if where and distance_km(where[0], where[1], u["lat"], u["lng"]) <= radius:
                        ok = True
                elif city.lower() == u["city"].lower():
                    ok = True
            if not ok:
                return False
        lang = crit.get("language")
        if lang and u["lang"] != lang.split("_")[0].lower():
            return False
        for key, field in (("device_name", "device"), ("os_version", "os")):
            wanted = crit.get(key)
            if wanted:
                choice = wanted.get(u["platform"])
                if choice is None:
                    return False
                if not str(choice).startswith("any_"):
                    values = [str(v) for v in choice]
                    if field == "os":
                        names = {u["os"], "%s-%s" % (u["platform"], u["os"]),
                                 ("Android " if u["platform"] == "android" else "iOS ") + u["os"]}
                        if not names.intersection(values):
                            return False
                    elif u["device"] not in values:
                        return False
        outdated = crit.get("outdated_version")
        if outdated:
            current = outdated[1] if u["platform"] == "android" else outdated[0]
            if version_tuple(u["app_version"]) >= version_tuple(current):
                return False
        if str(crit.get("no_push", "0")) not in ("0", ""):
            month_ago = now() - timedelta(days=30)
            for p in self.pushes:
                if p["app"] == app["id"] and month_ago <= p["when"] <= now() and u["userId"] in p["recipients"]:
                    return False
        launches = crit.get("period_launch")
        if launches:
            if not (int(launches[0]) <= u["launches"] <= int(launches[1])):
                return False
        return True

    def add_push(self, app_id, message, when, crit, created=None, status=None, extra=None):
        push = {"id": self.next_push_id, "app": str(app_id), "message": message, "when": when,
                "created": created or now(), "criteria": crit, "status": status,
                "recipients": [u["userId"] for u in self.recipients(app_id, crit)]}
        push.update(extra or {})
        self.next_push_id += 1
        self.pushes.append(push)
        return push

    def push_status(self, push):
        if push["status"]:
            return [push["status"]]
        return ["Done"] if push["when"] <= now() else ["Scheduled"]

    def push_counts(self, push):
        """(android, ios) devices notified: the recipients once the push went out."""
        if push["when"] > now() or push["status"] in ("trunk", "Error"):
            return 0, 0
        users = [self.user(push["app"], uid) for uid in push["recipients"]]
        android = sum(1 for u in users if u and u["platform"] == "android")
        return android, len(users) - android

    # ------------------------------------------------------------------ support

    def _add_message(self, thread, sender, text, when, attachment=None):
        if sender == "owner":
            owner = self.owner_by_id(thread["owner"])
            id_user, id_personne = str(owner["id_user"]), "0"
        else:
            id_user, id_personne = "0", self.accounts.get("support_staff", "Support")
        msg = {"idMessage": str(self.next_message_id), "message": text, "date": when, "attachement": attachment,
               "idUser": id_user, "idPersonne": id_personne}
        self.next_message_id += 1
        thread["messages"].append(msg)
        return msg

    def thread(self, thread_id):
        for t in self.threads:
            if t["idThread"] == str(thread_id):
                return t
        return None

    def new_thread(self, app_id, owner_id, subject):
        self.next_thread_id += 1
        thread = {"idThread": str(self.next_thread_id), "app": str(app_id), "owner": int(owner_id),
                  "subject": subject, "status": "new", "messages": []}
        self.threads.append(thread)
        return thread

    # ------------------------------------------------------------------ chat

    def post_chat(self, app_id, sender, other, text, when=None):
        key = (str(app_id), frozenset((str(sender), str(other))))
        conv = self.chat.get(key)
        if conv is None:
            conv = {"itemId": self.next_conversation, "users": [str(sender), str(other)], "messages": [],
                    "read": {}, "hidden": [], "blocked": []}
            self.next_conversation += 1
            self.chat[key] = conv
        msg = {"id": self.next_chat_message, "from": str(sender), "to": str(other), "message": text,
               "date": when or now()}
        self.next_chat_message += 1
        conv["messages"].append(msg)
        conv["read"][str(sender)] = msg["id"]
        if str(other) in conv["hidden"]:
            conv["hidden"].remove(str(other))
        return conv, msg
