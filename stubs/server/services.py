"""The engine's other servers: app users (api.appmaker.example), chat (chat.api.example), coupons
(api.coupons.example), loyalty (api.appbuilder.example/loyaltyapi), push history, auto-push
subscription, geo pushes and pings, and the geocoder (maps.googleapis.com)."""

import base64
import json
import secrets
from datetime import datetime, timedelta

from store import distance_km, fmt_dt, fmt_iso, md5, now
from web import Response


def routes(st):
    u, c, cp, ly, ps = Users(st), Chat(st), Coupons(st), Loyalty(st), Pushes(st)
    return {
        "users": [
            (("GET", "POST"), r"/userapi/user/(?P<action>[A-Za-z_]+)", u.action),
            (("GET",), r"/userapi/photo/(?P<user_id>[^/.]+)\.jpg", u.photo),
        ],
        "chat": [
            (("GET",), r"/oneToOne/(?P<w>[^/]+)/(?P<me>[^/]+)/(?P<other>[^/]+)/(?P<page>\d+)/(?P<per_page>\d+)", c.messages),
            (("POST",), r"/oneToOne/(?P<w>[^/]+)/(?P<me>[^/]+)/(?P<other>[^/]+)", c.post),
            (("GET", "POST"), r"/conversations/(?P<w>[^/]+)/(?P<me>[^/]+)", c.conversations),
            (("GET", "POST"), r"/openChatList/(?P<w>[^/]+)(/(?P<me>[^/]+))?", c.open_list),
            (("POST",), r"/read/(?P<w>[^/]+)/(?P<me>[^/]+)/(?P<other>[^/]+)", c.read),
            (("POST", "DELETE"), r"/delete/(?P<w>[^/]+)/(?P<me>[^/]+)/(?P<other>[^/]+)", c.delete),
            (("POST",), r"/blacklist/(?P<w>[^/]+)/(?P<me>[^/]+)", c.blacklist),
        ],
        "coupons": [
            (("GET",), r"/couponapi/coupons(/(?P<which>available|favorite|redeemed))?", cp.lists),
            (("GET",), r"/couponapi/category/list", cp.categories),
            (("POST",), r"/couponapi/coupon/(?P<action>favorite|not_favorite|redeem)", cp.action),
        ],
        "loyalty": [
            (("GET",), r"/loyaltyapi/punch_card/details", ly.punch_card),
            (("POST",), r"/loyaltyapi/punch_card/punch", ly.punch),
            (("GET",), r"/loyaltyapi/user_reward/list", ly.gifts),
            (("GET",), r"/loyaltyapi/user_reward/details", ly.gift),
            (("POST",), r"/loyaltyapi/user_reward/redeem", ly.redeem),
            (("GET",), r"/loyaltyapi/user_reward/geoloc_reward", ly.geoloc_reward),
            (("GET",), r"/loyaltyapi/reward/list", ly.rewards),
            (("GET",), r"/loyaltyapi/user_club_card/details", ly.club_card),
        ],
        "history": [
            (("GET",), r"/pushapi/history", ps.history),
            (("GET",), r"/pushapi/geopush/list", ps.geopushs),
            (("GET", "POST"), r"/pushapi/(?P<kind>ping|geopush/ping)", ps.ping),
        ],
        "obvizo": [
            (("GET", "POST"), r"/pushapi/subscribeAutoPush", ps.subscribe),
            (("GET", "POST"), r"/pushapi/(?P<kind>ping|geopush/ping)", ps.ping),
        ],
        "maps": [(("GET", "POST"), r"/maps/api/geocode/json", Geocoder(st).geocode)],
    }


def ko(msg, key, status=400):
    """Error body read by the engine: err, stat, language_key."""
    return Response({"stat": "ko", "err": msg, "language_key": key}, status=status)


def app_of(st, req):
    return st.app(req.arg("appId", "webzine_id", "id_webzine", "idWebzine"))


# ---------------------------------------------------------------------- app users

class Users:
    def __init__(self, st):
        self.st = st
        self.photos = {}

    def engine(self):
        import engine
        return engine.Engine(self.st)

    def out(self, app, u, new=False):
        body = self.engine().user_json(app, u)
        body["authorization"] = {s["id"]: "0" if s["id"] in u.get("denied", ()) else "1" for s in self.st.sections["sections"]}
        if u.get("photo_data"):
            body["urlPhoto"] = "https://api.appmaker.example/userapi/photo/%s.jpg" % u["userId"]
        return {"stat": "ok", "user": body, "token": u["token"], "X-User-Token": u["token"], "secret": u["password"],
                "isNewUser": new}

    def session(self, u):
        u["token"] = secrets.token_hex(16)
        u["last_login"] = now()
        self.st.tokens[u["token"]] = u["userId"]
        return u

    def attribs(self, req):
        try:
            value = json.loads(req.arg("attribs", default="{}"))
            return value if isinstance(value, dict) else {}
        except ValueError:
            return {}

    def apply_attribs(self, u, a):
        if a.get("displayName"):
            u["name"] = a["displayName"]
        if "description" in a and a["description"] is not None:
            u["description"] = a["description"]
        if a.get("lg"):
            u["lang"] = a["lg"].split("_")[0]
        if a.get("location"):
            city, _, country = a["location"].partition(",")
            u["city"], u["country"] = city or u["city"], country or u["country"]
        if a.get("geoloc"):
            try:
                u["lat"], u["lng"] = (float(x) for x in a["geoloc"].split(","))
            except ValueError:
                pass
        if isinstance(a.get("intern"), dict):
            u["intern"] = a["intern"]
        if isinstance(a.get("socialAccountsUrl"), dict):
            u["social"] = a["socialAccountsUrl"]
        if a.get("allowContact") is not None:
            u["allowContact"] = str(a["allowContact"])

    def known(self, app, req):
        u = self.st.user(app["id"], req.arg("userId", "user_id", default=""))
        if u is None:
            return None, ko("Unknown user", "GB_UNKNOWN_USER", 404)
        token = req.headers.get("X-User-Token")
        if token and token != u["token"]:
            return None, ko("Session expired", "GB_SESSION_EXPIRED", 401)
        return u, None

    def action(self, req, action):
        app = app_of(self.st, req)
        if app is None:
            return ko("Unknown app", "GB_UNKNOWN_APP", 404)
        a = action.lower()
        handler = getattr(self, "do_" + a, None)
        if handler is None:
            return ko("Unknown action %s" % action, "GB_UNKNOWN_ACTION", 404)
        return handler(app, req)

    def do_create(self, app, req):
        login, _, password = req.arg("credentials", default="").partition(":")
        if "@" not in login or len(password) < 4:
            return ko("A valid e-mail and a password of 4 characters or more are needed", "GB_INVALID_CREDENTIALS")
        if self.st.user_by_login(app["id"], login):
            return ko("This e-mail is already used", "GB_LOGIN_ALREADY_USED", 409)
        a = self.attribs(req)
        u = self.st.create_user(app["id"], login, password, a.get("displayName"))
        u["udid"], u["push_token"] = req.arg("udid", default=""), req.arg("pushToken", default="")
        self.apply_attribs(u, a)
        return Response(self.out(app, self.session(u), new=True))

    do_createwithattribs = do_create

    def do_login(self, app, req):
        kind = req.arg("type", default="intern")
        login, _, password = req.arg("credentials", default="").partition(":")
        u = self.st.user_by_login(app["id"], login)
        if kind != "intern":
            new = u is None
            if new:
                u = self.st.create_user(app["id"], login, None, login)
            self.apply_attribs(u, self.attribs(req))
            return Response(self.out(app, self.session(u), new=new))
        if u is None or not u["password"] or u["password"] not in (md5(password), password):
            return ko("Wrong login or password", "GB_WRONG_LOGIN_PASSWORD", 403)  # a 401 to a streamed POST cannot be read by the JVM client
        a = self.attribs(req)
        self.apply_attribs(u, {k: v for k, v in a.items() if k in ("lg", "geoloc", "location")})
        u["udid"], u["push_token"] = req.arg("udid", default=u["udid"]), req.arg("pushToken", default="")
        return Response(self.out(app, self.session(u)))

    do_twitter = do_twitterlogin = do_social = do_sociallogin = do_login

    def do_secondstep(self, app, req):
        login = req.arg("credentials", default="").partition(":")[0]
        u = self.st.user_by_login(app["id"], login)
        if u is None:
            return ko("Unknown user", "GB_UNKNOWN_USER", 404)
        self.apply_attribs(u, self.attribs(req))
        return Response(self.out(app, u))

    do_socialsecondstep = do_secondstep

    def do_isavailable(self, app, req):
        email = req.arg("email", default="")
        return Response({"stat": "ok", "available": "@" in email and self.st.user_by_login(app["id"], email) is None})

    def do_get(self, app, req):
        u = self.st.user(app["id"], req.arg("userId", "user_id", "id", default=""))
        if u is None:
            return ko("Unknown user", "GB_UNKNOWN_USER", 404)
        body = self.out(app, u)
        body.pop("token"), body.pop("X-User-Token"), body.pop("secret")
        return Response(body)

    do_getuser = do_get

    def do_update(self, app, req):
        u, err = self.known(app, req)
        if err:
            return err
        self.apply_attribs(u, self.attribs(req))
        return Response(self.out(app, u))

    do_updateuser = do_allowcontact = do_allowcontactupdate = do_updategeoloc = do_update

    def do_updatephoto(self, app, req):
        u, err = self.known(app, req)
        if err:
            return err
        try:
            u["photo_data"] = base64.b64decode(req.arg("data", default=""))
        except ValueError:
            return ko("The photo is not base64", "GB_BAD_PHOTO")
        return Response(self.out(app, u))

    def do_updatelogin(self, app, req):
        u, err = self.known(app, req)
        if err:
            return err
        login = req.arg("login", default="")
        other = self.st.user_by_login(app["id"], login)
        if "@" not in login or (other and other is not u):
            return ko("This e-mail cannot be used", "GB_LOGIN_ALREADY_USED", 409)
        u["login"] = login
        return Response(self.out(app, u))

    def do_updatepassword(self, app, req):
        u, err = self.known(app, req)
        if err:
            return err
        old, new = req.arg("oldPassword"), req.arg("newPassword", default="")
        if u["password"] and old is not None and md5(old) != u["password"]:
            return ko("Wrong password", "GB_WRONG_PASSWORD", 401)
        if len(new) < 4:
            return ko("The password is too short", "GB_PASSWORD_TOO_SHORT")
        u["password"] = md5(new)
        return Response(self.out(app, u))

    def do_forgotpassword(self, app, req):
        if self.st.user_by_login(app["id"], req.arg("login", "email", default="")) is None:
            return ko("Unknown e-mail", "GB_UNKNOWN_USER", 404)
        return Response({"stat": "ok"})

    def do_logout(self, app, req):
        u, err = self.known(app, req)
        if err:
            return err
        self.st.tokens.pop(u["token"], None)
        u["token"] = None
        return Response({"stat": "ok"})

    def do_delete(self, app, req):
        u, err = self.known(app, req)
        if err:
            return err
        self.st.users[app["id"]].remove(u)
        return Response({"stat": "ok"})

    def photo(self, req, user_id):
        for users in self.st.users.values():
            for u in users:
                if u["userId"] == user_id and u.get("photo_data"):
                    return Response(u["photo_data"], ctype="image/jpeg")
        return Response({"stat": "ko"}, status=404)


# ---------------------------------------------------------------------- chat

class Chat:
    def __init__(self, st):
        self.st = st

    def auth(self, req, w, me):
        app = self.st.app(w)
        u = self.st.user(w, me) if app else None
        if u is None:
            return None, None, ko("Unknown user", "GB_UNKNOWN_USER", 404)
        token = req.headers.get("X-User-Token")
        login, _, secret = req.arg("credentials", default="").partition(":")
        ok = bool(token) and token == u["token"]
        if not ok and secret and login.lower() == u["login"].lower():
            ok = secret in (u["password"], u["token"]) or md5(secret) == u["password"]
        if not ok:
            return None, None, ko("Not allowed", "GB_UNAUTHORIZED", 401)
        return app, u, None

    def msg_json(self, m):
        return {"id": m["id"], "from": m["from"], "to": m["to"], "message": m["message"], "date": fmt_iso(m["date"])}

    def user_json(self, app, u):
        return {"userId": u["userId"], "name": u["login"].split("@")[0], "displayName": u["name"],
                "urlPhoto": "%s/files/%s" % (app["domaine"], u["photo"]), "attribs": {"allow_contact": u["allowContact"]}}

    def conv(self, w, a, b):
        return self.st.chat.get((str(w), frozenset((str(a), str(b)))))

    def messages(self, req, w, me, other, page, per_page):
        app, u, err = self.auth(req, w, me)
        if err:
            return err
        conv = self.conv(w, me, other)
        msgs = conv["messages"] if conv else []
        page, per_page = max(1, int(page)), max(1, int(per_page))
        end = len(msgs) - (page - 1) * per_page
        chunk = msgs[max(0, end - per_page): max(0, end)]
        if conv and page == 1 and msgs:
            conv["read"][str(me)] = msgs[-1]["id"]
        other_user = self.st.user(w, other)
        users = {x["userId"]: self.user_json(app, x) for x in (u, other_user) if x}
        return Response({"stat": "ok", "result": [self.msg_json(m) for m in chunk], "users": users,
                         "next_page": page + 1 if end - per_page > 0 else None})

    def post(self, req, w, me, other):
        app, u, err = self.auth(req, w, me)
        if err:
            return err
        text = req.arg("message", default="").strip()
        target = self.st.user(w, other)
        if not text or target is None:
            return ko("Empty message or unknown user", "GB_MESSAGE_NOT_SENT")
        if target["allowContact"] != "1":
            return ko("This user does not accept messages", "GB_CONTACT_NOT_ALLOWED", 403)
        conv = self.conv(w, me, other)
        if conv and str(me) in conv["blocked"]:
            return ko("You cannot write to this user", "GB_BLOCKED", 403)
        conv, msg = self.st.post_chat(w, me, other, text)
        return Response({"stat": "ok", "result": self.msg_json(msg), "itemId": conv["itemId"]})

    def conversations(self, req, w, me):
        app, u, err = self.auth(req, w, me)
        if err:
            return err
        result, users = [], {}
        for (aid, pair), conv in self.st.chat.items():
            if aid != str(w) or str(me) not in pair or str(me) in conv["hidden"] or not conv["messages"]:
                continue
            other = [x for x in pair if x != str(me)][0]
            read = dict(conv["read"])
            read["hide_for"] = list(conv["hidden"])
            result.append({"itemId": conv["itemId"], "other_user": other, "last-readed": read,
                           "last_message": self.msg_json(conv["messages"][-1])})
            ou = self.st.user(w, other)
            if ou:
                users[other] = self.user_json(app, ou)
        result.sort(key=lambda c: c["last_message"]["date"], reverse=True)
        return Response({"stat": "ok", "result": result, "users": users})

    def open_list(self, req, w, me=None):
        return self.conversations(req, w, me or req.arg("iduser", default=""))

    def read(self, req, w, me, other):
        app, u, err = self.auth(req, w, me)
        if err:
            return err
        conv = self.conv(w, me, other)
        if conv and conv["messages"]:
            conv["read"][str(me)] = conv["messages"][-1]["id"]
        return Response({"stat": "ok"})

    def delete(self, req, w, me, other):
        app, u, err = self.auth(req, w, me)
        if err:
            return err
        conv = self.conv(w, me, other)
        if conv and str(me) not in conv["hidden"]:
            conv["hidden"].append(str(me))
        return Response({"stat": "ok"})

    def blacklist(self, req, w, me):
        app, u, err = self.auth(req, w, me)
        if err:
            return err
        other = req.arg("iduser", default="")
        if self.st.user(w, other) is None:
            return ko("Unknown user", "GB_UNKNOWN_USER", 404)
        conv = self.conv(w, me, other) or self.st.post_chat(w, me, other, "")[0]
        if conv["messages"] and conv["messages"][-1]["message"] == "":
            conv["messages"].pop()
        if str(other) not in conv["blocked"]:
            conv["blocked"].append(str(other))
        return Response({"stat": "ok"})


# ---------------------------------------------------------------------- coupons

class Coupons:
    def __init__(self, st):
        self.st = st

    def where(self, req):
        try:
            return float(req.arg("lat")), float(req.arg("lng"))
        except (TypeError, ValueError):
            return None

    def coupon_json(self, app, c, user, here):
        start = (now() + timedelta(days=c["starts"])).replace(hour=0, minute=0, second=0)
        end = (now() + timedelta(days=c["ends"])).replace(hour=23, minute=59, second=59)
        place = self.st.geocode(c.get("place", ""))
        redeemed = self.st.redeemed.get((app["id"], user), {}).get(c["id"]) if user else None
        out = {"id": c["id"], "title": c["title"], "shop_name": c["shop_name"], "address": c["address"],
               "description": c["description"], "thumbnail": "%s/files/%s" % (app["domaine"], c["thumbnail"]),
               "effect_background_image": None, "lat": place[0] if place else None, "lng": place[1] if place else None,
               "distance": -1, "start_date": fmt_iso(start), "end_date": fmt_iso(end),
               "redeemed_on": fmt_iso(redeemed) if redeemed else None,
               "is_favorite": bool(user) and c["id"] in self.st.favorites.get((app["id"], user), set()),
               "display_redeem": redeemed is None and start <= now() <= end,
               "validation_process": c["validation_process"], "promo_code": c.get("promo_code"),
               "promo_code_label": c.get("promo_code_label"), "redeem_button_label": c.get("redeem_button_label"),
               "share_url": "%s/coupons/%d" % (app["domaine"], c["id"]), "categories": c.get("categories", [])}
        if here and place:
            out["distance"] = int(distance_km(here[0], here[1], place[0], place[1]) * 1000)
        return out, start, end

    def app_user(self, req, need_user):
        app = app_of(self.st, req)
        if app is None:
            return None, None, Response({"stat": "ko", "err": "unknown webzine"}, status=404)
        user = req.arg("user_id", "userId")
        if need_user and self.st.user(app["id"], user or "") is None:
            return None, None, Response({"stat": "ko", "err": "unknown user"}, status=401)
        return app, user, None

    def lists(self, req, which=None):
        app, user, err = self.app_user(req, which is not None)
        if err:
            return err
        here = self.where(req)
        cats = [x.strip() for x in (req.arg("categories", default="") or "").strip("[]").split(",") if x.strip()]
        until = int(req.arg("until_start", default="0") or 0)
        out = []
        for c in self.st.coupons_data["coupons"]:
            j, start, end = self.coupon_json(app, c, user, here)
            if cats and not set(cats) & {str(x) for x in c.get("categories", [])}:
                continue
            if which == "redeemed":
                if j["redeemed_on"]:
                    out.append(j)
                continue
            if end < now() or start > now() + timedelta(days=until):
                continue
            if which == "favorite" and not j["is_favorite"]:
                continue
            if which == "available" and j["redeemed_on"]:
                continue
            out.append(j)
        sort = (req.arg("sort", default="") or "").lower()
        if sort == "distance":
            out.sort(key=lambda j: j["distance"] if j["distance"] >= 0 else 1e12)
        elif sort in ("end_date", "expiration", "date"):
            out.sort(key=lambda j: j["end_date"])
        else:
            out.sort(key=lambda j: j["start_date"], reverse=True)
        return Response({"stat": "ok", "result": out})

    def categories(self, req):
        return Response({"stat": "ok", "result": self.st.coupons_data["categories"]})

    def action(self, req, action):
        app, user, err = self.app_user(req, True)
        if err:
            return err
        cid = req.arg("coupon_id", default="")
        coupon = next((c for c in self.st.coupons_data["coupons"] if str(c["id"]) == cid), None)
        if coupon is None:
            return Response({"stat": "ko", "err": "unknown coupon"}, status=404)
        favs = self.st.favorites.setdefault((app["id"], user), set())
        if action == "favorite":
            favs.add(coupon["id"])
        elif action == "not_favorite":
            favs.discard(coupon["id"])
        else:
            j, start, end = self.coupon_json(app, coupon, user, None)
            if j["redeemed_on"]:
                return Response({"stat": "ko", "err": "already redeemed"}, status=409)
            if not start <= now() <= end:
                return Response({"stat": "ko", "err": "not valid now"}, status=410)
            self.st.redeemed.setdefault((app["id"], user), {})[coupon["id"]] = now()
        return Response({"stat": "ok", "result": self.coupon_json(app, coupon, user, self.where(req))[0]})


# ---------------------------------------------------------------------- loyalty

class Loyalty:
    def __init__(self, st):
        self.st = st
        self.next_gift = 500

    def fill(self, app, value):
        if isinstance(value, str):
            return value.replace("{base}", app["domaine"]).replace("{files}", app["domaine"] + "/files")
        if isinstance(value, dict):
            return {k: self.fill(app, v) for k, v in value.items()}
        if isinstance(value, list):
            return [self.fill(app, v) for v in value]
        return value

    def reward(self, app, r):
        out = self.fill(app, dict(r))
        out["webzine_id"] = int(app["id"])
        if r.get("will_expire_after"):
            out["will_expire_at"] = fmt_dt(now() + timedelta(days=r["will_expire_after"]))
        return out

    def member(self, req):
        app = app_of(self.st, req)
        if app is None:
            app = self.st.app(self.st.default_app)
        u = self.st.user(app["id"], req.arg("user_id", "userId", default=""))
        if u is None:
            return None, None, None, ko("Log in first", "GB_UNAUTHORIZED", 401)
        key = (app["id"], u["userId"])
        state = self.st.loyalty_state.get(key)
        if state is None:
            start = self.st.loyalty.get("start", {}).get(u["login"], {})
            total = start.get("punches_total", 0)
            state = {"id": str(len(self.st.loyalty_state) + 77), "punches": total % self.st.loyalty["punches_limit"],
                     "punches_total": total, "created_on": now(), "updated_on": now(), "gifts": [], "last_punch": None}
            self.st.loyalty_state[key] = state
            welcome = next((r for r in self.st.loyalty["rewards"] if r["type"] == "WELCOME_GIFT"), None)
            if welcome:
                self.give(app, u, state, welcome)
        return app, u, state, None

    def give(self, app, u, state, reward):
        self.next_gift += 1
        gift = {"id": self.next_gift, "reward": reward, "rewarded_on": now(), "redeemed_on": None}
        state["gifts"].append(gift)
        return gift

    def gift_json(self, app, u, g):
        r = self.reward(app, g["reward"])
        expired = bool(g["reward"].get("will_expire_after")) and \
            now() > g["rewarded_on"] + timedelta(days=g["reward"]["will_expire_after"])
        if g["reward"].get("will_expire_after"):
            r["will_expire_at"] = fmt_dt(g["rewarded_on"] + timedelta(days=g["reward"]["will_expire_after"]))
        return {"id": g["id"], "user_id": int(u["userId"]), "webzine_id": int(app["id"]), "rewarded_on": fmt_dt(g["rewarded_on"]),
                "redeemed_on": fmt_dt(g["redeemed_on"]) if g["redeemed_on"] else None, "has_expired": expired, "reward": r}

    def card_json(self, app, u, state, new_gift=None):
        return {"id": state["id"], "user_id": u["userId"], "webzine_id": app["id"], "punches": state["punches"],
                "punches_limit": self.st.loyalty["punches_limit"], "punches_total": state["punches_total"],
                "created_on": fmt_dt(state["created_on"]), "updated_on": fmt_dt(state["updated_on"]),
                "reward": self.reward(app, self.st.loyalty["punch_reward"]),
                "user_reward": self.gift_json(app, u, new_gift) if new_gift else None}

    def punch_card(self, req):
        app, u, state, err = self.member(req)
        return err or Response({"stat": "ok", "result": self.card_json(app, u, state)})

    def punch(self, req):
        app, u, state, err = self.member(req)
        if err:
            return err
        lat, lng = req.arg("latitude", "lat"), req.arg("longitude", "lng")
        if lat and lng:
            shop = next((r for r in self.st.loyalty["rewards"] if r.get("manual_lat") is not None), None)
            if shop and distance_km(float(lat), float(lng), shop["manual_lat"], shop["manual_lng"]) * 1000 > shop["manual_radius"]:
                return ko("You are too far from the shop", "GB_PUNCHES_CANT_BE_VALIDATED", 403)
        delay = self.st.loyalty["punch_reward"].get("manual_checking_delay", 0) if lat and lng else 0
        if delay and state["last_punch"] and (now() - state["last_punch"]).total_seconds() < delay:
            return ko("Too many punches", "GB_TOO_MANY_PUNCHES", 429)
        state["punches"] += 1
        state["punches_total"] += 1
        state["updated_on"] = state["last_punch"] = now()
        gift = None
        if state["punches"] >= self.st.loyalty["punches_limit"]:
            state["punches"] = 0
            gift = self.give(app, u, state, self.st.loyalty["punch_reward"])
        return Response({"stat": "ok", "result": self.card_json(app, u, state, gift)})

    def gifts(self, req):
        app, u, state, err = self.member(req)
        if err:
            return err
        return Response({"stat": "ok", "result": [self.gift_json(app, u, g) for g in reversed(state["gifts"])]})

    def find(self, state, req):
        gid = req.arg("user_reward_id", "id", "gift_id", "reward_id", default="")
        return next((g for g in state["gifts"] if str(g["id"]) == gid), None)

    def gift(self, req):
        app, u, state, err = self.member(req)
        if err:
            return err
        g = self.find(state, req)
        return Response({"stat": "ok", "result": self.gift_json(app, u, g)}) if g else ko("Unknown gift", "GB_UNKNOWN_GIFT", 404)

    def redeem(self, req):
        app, u, state, err = self.member(req)
        if err:
            return err
        g = self.find(state, req)
        if g is None:
            return ko("Unknown gift", "GB_UNKNOWN_GIFT", 404)
        j = self.gift_json(app, u, g)
        if g["redeemed_on"] or j["has_expired"]:
            return ko("Nothing to redeem", "GB_NOTHING_TO_REDEEM", 409)
        g["redeemed_on"] = now()
        return Response({"stat": "ok", "result": self.gift_json(app, u, g)})

    def geoloc_reward(self, req):
        app, u, state, err = self.member(req)
        if err:
            return err
        rid = req.arg("reward_id", "id", default="")
        r = next((x for x in self.st.loyalty["rewards"] if str(x["reward_id"]) == rid and x["type"] == "GEO_TARGET_GIFT"), None)
        try:
            lat, lng = float(req.arg("lat", "latitude")), float(req.arg("lng", "longitude"))
        except (TypeError, ValueError):
            return ko("Position needed", "GB_POSITION_NEEDED")
        if r is None or distance_km(lat, lng, r["manual_lat"], r["manual_lng"]) * 1000 > r["manual_radius"]:
            return ko("No gift here", "GB_NO_GIFT_HERE", 404)
        g = next((x for x in state["gifts"] if x["reward"] is r), None) or self.give(app, u, state, r)
        return Response(self.gift_json(app, u, g))

    def rewards(self, req):
        app = app_of(self.st, req) or self.st.app(self.st.default_app)
        return Response({"stat": "ok", "result": {"gifts": [self.reward(app, r) for r in self.st.loyalty["rewards"]]}})

    def club_card(self, req):
        app, u, state, err = self.member(req)
        if err:
            return err
        cards = sorted(self.st.loyalty["cards"], key=lambda c: c["required_punches"])
        mine = [c for c in cards if c["required_punches"] <= state["punches_total"]]
        if not mine:
            return ko("No club card yet", "GB_NO_CLUB_CARD", 404)
        card = dict(mine[-1], webzine_id=int(app["id"]))
        others = [dict(c, webzine_id=int(app["id"])) for c in cards if c is not mine[-1]]
        return Response({"stat": "ok", "result": {"user_id": int(u["userId"]), "card_id": card["id"], "webzine_id": int(app["id"]),
                                                  "card": card, "others": others}})


# ---------------------------------------------------------------------- pushes seen by devices

class Pushes:
    def __init__(self, st):
        self.st = st

    def history(self, req):
        app = app_of(self.st, req)
        if app is None:
            return Response({"stat": "ko", "err": "unknown webzine"}, status=404)
        user = req.arg("user_id", default="")
        sent = [p for p in self.st.pushes if p["app"] == app["id"] and p["when"] <= now()
                and p["status"] not in ("trunk", "Error")
                and (user in p["recipients"] if self.st.user(app["id"], user) else not p["criteria"])]
        sent.sort(key=lambda p: p["when"], reverse=True)
        count = max(1, int(req.arg("count", default="20") or 20))
        page = max(1, int(req.arg("page", default="1") or 1))
        last = max(1, (len(sent) + count - 1) // count)
        chunk = sent[(page - 1) * count: page * count]
        return Response({"stat": "ok", "last_page_index": last, "result": [
            {"id": str(p["id"]), "message": p["message"], "pushed_at": p["when"].strftime("%Y-%m-%dT%H:%M:%S.000"),
             "section_id": p.get("section_id"), "item_id": p.get("item_id"), "url": p.get("url")} for p in chunk]})

    def geopushs(self, req):
        app = app_of(self.st, req)
        if app is None:
            return Response({"stat": "ko", "err": "unknown webzine"}, status=404)
        out = []
        for g in self.st._load("geopushs.json").get(app["id"], []):
            where = self.st.geocode(g["place"])
            out.append({"id": g["id"], "message": g["message"], "section_id": g.get("section_id"), "item_id": g.get("item_id"),
                        "url": g.get("url"), "lat": where[0], "lng": where[1], "radius": g["radius"],
                        "start_date": fmt_dt(now() + timedelta(days=g["starts"])),
                        "end_date": fmt_dt(now() + timedelta(days=g["ends"]))})
        return Response({"stat": "ok", "result": out})

    def ping(self, req, kind):
        pid = req.arg("id", "id_notif", "notif_id")
        if not pid:
            return Response({"stat": "ko", "err": "id is required"}, status=400)
        self.st.push_pings.append({"kind": kind, "id": pid, "action": req.arg("action", default="opened"),
                                   "token": req.arg("token"), "webzine_id": req.arg("webzine_id"), "date": fmt_iso(now())})
        return Response({"stat": "ok"})

    def subscribe(self, req):
        app = app_of(self.st, req)
        token = req.arg("token")
        if app is None or not token:
            return Response({"stat": "ko", "err": "webzine_id and token are required"}, status=400)
        subs = self.st.subscriptions.setdefault((app["id"], token), set())
        for key, add in (("subscribe_ids", True), ("unsubscribe_ids", False)):
            try:
                ids = json.loads(req.arg(key, default="[]") or "[]")
            except ValueError:
                return Response({"stat": "ko", "err": "%s must be a JSON array" % key}, status=400)
            for i in ids:
                (subs.add if add else subs.discard)(str(i))
        return Response({"stat": "ok", "result": sorted(subs)})


# ---------------------------------------------------------------------- geocoder

class Geocoder:
    def __init__(self, st):
        self.st = st

    def geocode(self, req):
        address = req.arg("address", default="")
        where = self.st.geocode(address)
        if where is None:
            return Response({"status": "ZERO_RESULTS", "results": []})
        return Response({"status": "OK", "results": [{
            "formatted_address": address, "types": ["locality" if where[2] == "city" else "country"],
            "geometry": {"location": {"lat": where[0], "lng": where[1]}, "location_type": "APPROXIMATE"}}]})


# ---------------------------------------------------------------------- state dump

def dump_state(st):
    def dt(v):
        return fmt_iso(v) if isinstance(v, datetime) else v

    return {
        "pushes": [{"id": p["id"], "app": p["app"], "message": p["message"], "will_be_sent_at": dt(p["when"]),
                    "created": dt(p["created"]), "criteria": p["criteria"], "recipients": len(p["recipients"]),
                    "status": st.push_status(p)} for p in st.pushes if p.get("posted")],
        "threads": [{"idThread": t["idThread"], "app": t["app"], "subject": t["subject"], "status": t["status"],
                     "messages": [dict(m, date=dt(m["date"])) for m in t["messages"]]} for t in st.threads],
        "comments": [{"app": k[0], "section": k[1], "item": k[2], "comments": v} for k, v in st.comments.items()],
        "forms": st.forms,
        "favorites": [{"app": k[0], "user": k[1], "coupons": sorted(v)} for k, v in st.favorites.items()],
        "redeemed": [{"app": k[0], "user": k[1], "coupons": {str(c): dt(d) for c, d in v.items()}} for k, v in st.redeemed.items()],
        "loyalty": [{"app": k[0], "user": k[1], "punches": v["punches"], "punches_total": v["punches_total"],
                     "gifts": [{"id": g["id"], "reward": g["reward"]["reward_id"], "redeemed_on": dt(g["redeemed_on"])}
                               for g in v["gifts"]]} for k, v in st.loyalty_state.items()],
        "chat": [{"app": k[0], "users": sorted(k[1]), "messages": [dict(m, date=dt(m["date"])) for m in v["messages"]]}
                 for k, v in st.chat.items()],
        "subscriptions": [{"app": k[0], "token": k[1], "sections": sorted(v)} for k, v in st.subscriptions.items()],
        "push_pings": st.push_pings,
        "logouts": st.logouts,
        "new_users": [{"app": a, "userId": u["userId"], "login": u["login"], "name": u["name"]}
                      for a, users in st.users.items() for u in users if u.get("posted")],
    }
