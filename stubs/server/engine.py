"""Engine API of each app (/apiv3/ on the app's domain, and on the engine's default base_url host for
the default app): settings and language (with Last-Modified), bulk files, item feeds with paging,
single items, comments, search, app users, forms and submits; plus the app's web pages and media."""

import base64
import json
import re
import struct
from datetime import timedelta
from urllib.parse import quote, urlsplit

from store import distance_km, fmt_iso, md5, now
from web import Response, http_date

PER_PAGE = 10
EVENT_TEMPLATES = ["GBEventContentTemplateTypeClassic", "GBEventContentTemplateTypeBanner", "GBEventContentTemplateTypeCover"]
MAPS_TEMPLATES = ["GBMapsContentTemplateTypeClassic", "GBMapsContentTemplateTypeHTML"]
PHOTO_SIZES = {"large": (96, 64), "largesquare": (64, 64), "medium": (96, 64), "small": (64, 48), "square": (48, 48),
               "veryLarge": (96, 64), "original": (96, 64)}


def routes(st):
    e = Engine(st)
    return [
        (("GET",), r"/apiv3/(?P<which>getLocalSettings|getSettings)", e.settings),
        (("GET",), r"/apiv3/getLanguage", e.language),
        (("POST",), r"/apiv3/getPublishedFiles", e.published_files),
        (("GET",), r"/apiv3/getAdSettings", e.ad_settings),
        (("GET",), r"/apiv3/getItemsBySection/(?P<sid>[^/]+)", e.items),
        (("GET",), r"/apiv3/getItem/(?P<sid>[^/]+)/(?P<item_id>[^/]+)", e.item),
        (("GET",), r"/apiv3/getItemByUrl/(?P<sid>[^/]+)/(?P<url>.+)", e.item_by_url),
        (("GET",), r"/apiv3/getComments/(?P<sid>[^/]+)/(?P<item_id>[^/]+)", e.comments),
        (("GET", "POST"), r"/apiv3/postComment/(?P<sid>[^/]+)/(?P<item_id>[^/]+)", e.post_comment),
        (("GET", "POST"), r"/apiv3/search/(?P<sid>[^/]+)", e.search),
        (("GET", "POST"), r"/apiv3/getUsers/(?P<sid>[^/]+)", e.users),
        (("GET", "POST"), r"/apiv3/searchUsers/(?P<sid>[^/]+)", e.users),
        (("POST",), r"/apiv3/(?P<kind>postForm|postSubmit)/(?P<sid>[^/]+)", e.post_form),
        (("GET",), r"/(apiv3|apps)/build/android/install", e.install),
        (("GET",), r"/apiv3/download(/android)?", e.download),
        (("GET",), r"/(?P<area>manage|admin)", e.back_office_page),
        (("GET",), r"/m", e.mobile_site),
        (("GET",), r"/pages/(?P<name>[^/]+)", e.page),
        (("GET",), r"/items/(?P<sid>[^/]+)/(?P<item_id>[^/]+)", e.item_page),
        (("GET",), r"/(?P<kind>media|live)/(?P<name>[^/]+)", e.media),
        (("GET",), r"/loyalty/qr/(?P<reward>[^/]+)", e.qr_page),
    ]


def fill(value, subst):
    if isinstance(value, str):
        for k, v in subst.items():
            value = value.replace(k, v)
        return value
    if isinstance(value, dict):
        return {k: fill(v, subst) for k, v in value.items()}
    if isinstance(value, list):
        return [fill(v, subst) for v in value]
    return value


def silence_wav(seconds=1, rate=8000):
    data = b"\x80" * (rate * seconds)
    return (b"RIFF" + struct.pack("<I", 36 + len(data)) + b"WAVEfmt " +
            struct.pack("<IHHIIHH", 16, 1, 1, rate, rate, 1, 8) + b"data" + struct.pack("<I", len(data)) + data)


def html(title, body):
    return Response("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
                    "content=\"width=device-width\"><title>%s</title></head><body>%s</body></html>" % (title, body),
                    ctype="text/html; charset=utf-8")


class Engine:
    def __init__(self, st):
        self.st = st

    # ------------------------------------------------------------------ settings and language

    def section_defs(self, app=None):
        return [s for s in self.st.sections["sections"] if app is None or app["id"] in s.get("apps", [app["id"]])]

    def section_def(self, sid):
        for s in self.section_defs():
            if s["id"] == sid:
                return s
        return None

    def settings_json(self, app):
        base = app["domaine"]
        files = base + "/files"
        variant = app.get("variant", 0)
        subst = {"{base}": base, "{files}": files, "{color}": app.get("color", "#333333")}
        style = self.st.sections["style"]
        sections = {}
        skip = ("id", "feed", "count", "templates", "details", "comments", "search", "subsections", "icon", "users", "apps", "geoloc")
        for s in self.section_defs(app):
            sid = s["id"]
            sec = {k: v for k, v in s.items() if k not in skip}
            if s.get("templates"):
                sec["template"] = s["templates"][variant % len(s["templates"])]
            if s.get("details"):
                sec["detail"] = {"template": s["details"][variant % len(s["details"])]}
            if s.get("details") and s.get("feed") in ("article", "video", "sound", "event", "maps"):
                # the detail toolbar the back office writes: comments (where open), font size (text items), share, favourite, calendar (events)
                kinds = (["iconComments"] if s.get("comments") else []) + (["iconFontSize"] if s.get("feed") == "article" else []) \
                    + ["iconShare", "iconFavoris"] + (["iconAdd"] if s.get("feed") == "event" else [])
                icon = {"image": {"imageUrl": files + "/tab-circle.png"}}
                sec["detail"]["toolbar"] = {"buttons": [{"type": k, "enabled": 1, "icon": icon, "iconPlus": icon, "iconMinus": icon}
                                                        for k in kinds]}
            if s.get("feed"):
                sec["contentUrl"] = "%s/apiv3/getItemsBySection/%s?page=1&per_page=%d" % (base, sid, PER_PAGE)
                if s.get("geoloc"):  # the items carry their distance from the device
                    sec["contentUrl"] += "&geoloc=[GEOLOC]"
                subs = s.get("subsections") or []
                sec["subsectionsEnabled"] = 1 if subs else 0
                if subs:
                    sec["subsections"] = [{"title": t, "order": str(i), "ids": str(i + 1),
                                           "contentUrl": "%s/apiv3/getItemsBySection/%s?page=1&per_page=%d&cat=%d"
                                                         % (base, sid, PER_PAGE, i + 1)} for i, t in enumerate(subs)]
            if s["type"] == "GBModuleTypeCouponing":
                # the back office writes a coupon section's categories as its subsections; "[ALL]" takes every coupon
                sec["subsectionsEnabled"] = 1
                sec["subsections"] = [{"title": "All", "ids": "[ALL]", "contentUrl": "https://api.coupons.example/couponapi/coupons/"}]
            if s.get("search"):
                sec["searchEnabled"] = 1  # the engine reads a setting flag as true only when its text is "1"
                sec["searchUrl"] = "%s/apiv3/search/%s?q=[KEYWORDS]&page=1&per_page=%d" % (base, sid, PER_PAGE)
            sec["icon"] = {"image": {"imageUrl": "%s/%s" % (files, s.get("icon", "tab-circle.png"))}}
            # the back office always writes the fonts and colours of a section, its detail page and its template
            # (the engine's own defaults are size 0, white or transparent)
            sec = {**style["section"], **style["types"].get(s["type"], {}), **style["listTemplates"].get(sec.get("template"), {}), **sec}
            detail = sec.get("detail", {})
            sec["detail"] = {**style["detail"], **style["detailTemplates"].get(detail.get("template"), {}), **detail}
            if sec.get("template"):
                sec.setdefault(sec["template"], style["template"])
            sec.setdefault("navBar", {"title": s["title"]})
            sections[sid] = fill(sec, dict(subst, **{"{sid}": sid}))
        root_def = self.st.sections["root"]
        targets = [s["id"] for s in self.section_defs(app)]
        root = fill({"type": app["root"], "targets": targets, "homeMenuNbItems": root_def.get("tabs", 5),
                     "header": root_def.get("header"), "icon": {"imageUrl": "%s/icon-%s.png" % (files, app["id"])},
                     "other": root_def.get("other"), "grid": dict(root_def.get("grid", {}), nbIcons=root_def.get("nbIcons", 9)), "typo": root_def.get("typo"),
                     "scratch": root_def.get("scratch"), "largeTypo": root_def.get("largeTypo"), "slate": root_def.get("slate"),
                     "swipe": root_def.get("swipe"), "tabBar": {"backgroundColor": app.get("color", "#333333")},
                     "menu": {"backgroundColor": "#222222"}, "littleMenu": {"backgroundColor": "#222222"}}, subst)
        return {
            "idWebzine": app["id"], "baseUrl": base, "mobileUrl": base + "/m/", "lg": app.get("lang", "en"),
            "disabledImage": {"imageUrl": files + "/background.png"},
            "gbsettings": {
                "root": root, "sections": sections,
                "navBar": dict(style["navBar"], backgroundColor=app.get("color", "#333333")), "backgroundColor": style["backgroundColor"],
                "categories": fill(style["categories"], subst),
                "dateLocalisation": {"locale": "en_US", "formatHour": "HH:mm", "formatTxt1": "EEEE d MMMM yyyy",
                                     "formatTxt2": "d MMMM yyyy", "formatTxt3": "EEE d MMM", "formatTxt4": "MM/dd/yyyy",
                                     "formatTxt5": "MMMM yyyy", "formatTxt6": "d MMM", "formatTxt7": "EEEE",
                                     "formatTxt8": "MMM"},
                "ratingPopup": {"enabled": 0},  # the engine reads a flag as true only when its text is "1"
                "ads": app.get("ads", {"strategy": []}),
                "geofence": app.get("geofence", {"disabled": 1}), "beacon": {"disabled": 1},
                "keepPushHistory": 1, "chatPushEnabled": 1, "isRestricted": 0,
                "loadMore": {"textColor": "#333333"},
                **({"login": app["login"]} if app.get("login") else {}),
            },
        }

    def settings(self, req, which):
        app = req.app
        if app is None:
            return Response({"stat": "fail", "err": "unknown app"}, status=404)
        stamp = self.st.mtime("apps.json", "sections.json")
        return Response(self.settings_json(app), headers={"Last-Modified": http_date(stamp)})

    def language(self, req):
        stamp = self.st.mtime("language.json")
        return Response(self.st.language, headers={"Last-Modified": http_date(stamp)})

    def ad_settings(self, req):
        # the app's internal ad campaigns, on one line as the engine reads only the first
        app = req.app or {}
        campaigns = fill(app.get("campaigns", {}), {"{base}": app.get("domaine", ""), "{files}": app.get("domaine", "") + "/files"})
        return Response(json.dumps({"campains": campaigns}), ctype="application/json")

    def local_bytes(self, url):
        """Bytes of a URL this server serves from files or pages, else None."""
        parts = urlsplit(url)
        app = self.st.by_domain.get(parts.netloc.lower())
        m = re.match(r"/files/([^/]+)$", parts.path)
        if m:
            path = self.st.file_path(m.group(1))
            if path:
                with open(path, "rb") as f:
                    return f.read()
        m = re.match(r"/pages/([^/]+)$", parts.path)
        if m and app:
            return self.page_text(app, m.group(1)).encode("utf-8")
        return None

    def published_files(self, req):
        body = req.raw.decode("utf-8", "replace")
        urls = [v for k, v in (p.partition("=")[::2] for p in body.split("&")) if k in ("files[]", "files%5B%5D")]
        out = []
        for url in urls:
            data = self.local_bytes(url)
            if data is None:
                continue
            out.append(url)
            encoded = base64.b64encode(data).decode("ascii")
            out.extend(encoded[i:i + 76] for i in range(0, len(encoded), 76))
            out.append("----------------")
        return Response("\n".join(out) + "\n", ctype="text/plain; charset=utf-8")

    # ------------------------------------------------------------------ items

    def feed(self, app, sid):
        """All items of a section, newest first (events: soonest first)."""
        s = self.section_def(sid)
        if not s or not s.get("feed"):
            return None, None
        kind = s["feed"]
        seeds = self.st.content[kind]
        items = [self.make_item(app, s, kind, seeds[(n - 1) % len(seeds)], n) for n in range(1, s.get("count", 6) + 1)]
        info = self.page_info(app, s, kind)
        return items, info

    def make_item(self, app, s, kind, seed, n):
        sid, base = s["id"], app["domaine"]
        files = base + "/files"
        uid = "%s%03d" % (sid, n)
        rnd = int(md5(app["id"] + uid)[:6], 16)
        when = self.st.started - timedelta(days=(n - 1) * 2, hours=rnd % 12, minutes=rnd % 60)
        color = (n - 1) % 6 + 1
        cycle = (n - 1) // len(self.st.content[kind]) + 1
        title = seed.get("title", seed.get("content", ""))
        if cycle > 1:
            title = "%s (%d)" % (title, cycle)
        item = {"id": uid, "type": kind if kind not in ("facebook",) else seed["type"], "title": title,
                "url": "%s/items/%s/%s" % (base, sid, uid), "date": fmt_iso(when), "author": seed.get("author", app["name"]),
                "subtitle": seed.get("summary", "")}
        subs = s.get("subsections") or []
        if subs:
            item["subsections"] = {sid: [subs[n % len(subs)]]}
            item["_cat"] = n % len(subs) + 1
        if s.get("comments"):
            posted = self.st.comments.get((app["id"], sid, uid), [])
            item.update({"commentsEnabled": True, "nbcomments": n % 3 + len(posted),
                         "commentsUrl": "%s/apiv3/getComments/%s/%s" % (base, sid, uid),
                         "commentsPostUrl": "%s/apiv3/postComment/%s/%s?name=[name]&email=[email]&content=[content]"
                                            % (base, sid, uid)})
        thumbs = {"thumbnail": "%s/thumb-%d.png" % (files, color), "smallThumbnail": "%s/thumb-%d.png" % (files, color),
                  "largeThumbnail": "%s/large-%d.png" % (files, color), "originalThumbnail": "%s/large-%d.png" % (files, color)}
        images = [{"id": "%s-%d" % (uid, k), "url": "%s/large-%d.png" % (files, (color + k) % 6 + 1)} for k in range(2)]
        lorem = self.st.content.get("lorem", "")
        place = self.st.geocode(seed.get("place", "")) if seed.get("place") else None
        kind = item["type"]
        if kind == "article":
            item.update(thumbs)
            item.update({"summary": seed.get("summary", ""), "content": "<p>%s</p>%s" % (seed.get("summary", ""), lorem),
                         "images": images, "isHeadline": 1 if n == 1 else 0, "leadin": seed.get("summary", "")})
            if "lat" in seed:
                item.update({"latitude": str(seed["lat"]), "longitude": str(seed["lng"])})
        elif kind == "video":
            length = seed.get("length", 60)
            item.update(thumbs)
            item.update({"summary": seed.get("summary", ""), "content": seed.get("content", lorem), "image": thumbs["largeThumbnail"],
                         "length": length, "duration": "%d:%02d" % divmod(length, 60),
                         "videoUrl": ("https://www.youtube.com/watch?v=" + seed["youtube"]) if seed.get("youtube") else "%s/media/%s.mp4" % (base, uid),
                         "images": images})
        elif kind == "photo":
            item.update({"content": seed.get("content", seed.get("title", "")), "urlPhoto": "%s/large-%d.png" % (files, color),
                         "likes": rnd % 50, "tags": seed.get("tags", []),
                         "images": {k: {"url": "%s/%s-%d.png" % (files, "thumb" if w < 96 else "large", color),
                                        "width": w, "height": h} for k, (w, h) in PHOTO_SIZES.items()}})
        elif kind == "sound":
            item.update(thumbs)
            item.update({"summary": seed.get("summary", ""), "content": lorem, "length": seed.get("length", 600),
                         "streamUrl": "%s/media/%s.wav" % (base, uid), "downloadUrl": "%s/media/%s.wav" % (base, uid),
                         "nbFavoritings": rnd % 30, "images": images})
        elif kind == "soundcloud":
            cover = "%s/thumb-%d.png" % (files, color)
            item.update(thumbs)
            item.update({"content": "", "duration": seed.get("duration", 180000), "genre": seed.get("genre", ""),
                         "label": app["name"], "playbackCount": seed.get("plays", 0), "nbFavoritings": seed.get("likes", 0),
                         "streamUrl": "%s/media/%s.wav" % (base, uid), "image": cover, "cover100": cover, "cover300": cover,
                         "cover500": cover, "coverOriginal": "%s/large-%d.png" % (files, color)})
        elif kind == "event":
            start = (now() + timedelta(days=seed.get("days_ahead", n) + 7 * (cycle - 1))).replace(hour=10, minute=0, second=0)
            item["date"] = fmt_iso(start)
            end = start + timedelta(hours=seed.get("hours", 24 if seed.get("all_day") else 2))
            item.update(thumbs)
            item.update({"summary": seed.get("summary", ""), "content": lorem, "dateEnd": fmt_iso(end), "endDate": fmt_iso(end),
                         "allDay": bool(seed.get("all_day")), "address": seed.get("address", ""),
                         "phoneNumber": "+33400000000", "email": "events@example.com", "website": base + "/pages/info.html",
                         "eventUrl": base + "/pages/info.html", "shopUrl": base + "/pages/shop.html",
                         "pinIconUrl": files + "/pin.png", "pinIconColor": app.get("color", "#FF0000"), "images": images,
                         "contentTemplate": EVENT_TEMPLATES[n % len(EVENT_TEMPLATES)]})
            if place:
                item.update({"latitude": str(place[0]), "longitude": str(place[1])})
        elif kind == "maps":
            item.update(thumbs)
            item.update({"address": seed.get("address", ""), "phoneNumber": seed.get("phone", ""),
                         "email": "shop@example.com", "website": base + "/pages/info.html",
                         "categoryLabel": seed.get("category", ""), "content": lorem, "summary": seed.get("address", ""),
                         "leadin": seed.get("category", ""), "pinIconUrl": files + "/pin.png",
                         "pinIconColor": app.get("color", "#FF0000"), "images": images, "filtering": {},
                         "isHeadline": 0, "contentTemplate": MAPS_TEMPLATES[n % 2]})
            if place:
                item.update({"latitude": place[0], "longitude": place[1]})
        elif kind == "twitter":
            item.update({"content": seed["content"], "authorAccount": seed.get("account", ""), "since": fmt_iso(when),
                         "thumbnail": files + "/avatar-1.png", "thumbnailLarge": files + "/avatar-1.png"})
        elif kind == "status":
            item.update({"content": seed["content"], "nbLikes": seed.get("likes", 0), "nbComments": n % 3})
        elif kind == "link":
            item.update({"content": seed.get("content", ""), "description": seed.get("content", ""),
                         "link": base + seed.get("link", "/pages/info.html"), "thumbnail": thumbs["thumbnail"]})
        elif kind == "liveplus":
            start = now() - timedelta(seconds=sum(x["duration"] for x in self.st.content["liveplus"][:n - 1]))
            item.update({"date": fmt_iso(start), "author": seed.get("artist", ""), "artist": seed.get("artist", ""),
                         "duration": seed.get("duration", 180), "songImage": thumbs["thumbnail"],
                         "thumbnail": thumbs["thumbnail"]})
        return item

    def page_info(self, app, s, kind):
        files = app["domaine"] + "/files"
        if kind == "soundcloud":
            return {"type": "soundcloud_artist", "id": "artist-%s" % app["id"], "title": "Demo Artist",
                    "url": app["domaine"] + "/pages/info.html", "author": "Demo Artist", "thumbnail": files + "/avatar-2.png",
                    "cover": files + "/cover.png", "nbTracks": s.get("count", 0), "nbLikes": 128, "content": "Tracks of the demo artist."}
        if kind == "twitter":
            return {"type": "twitter", "id": "tw-%s" % app["id"], "title": app["name"], "screen_name": "demo_salon",
                    "fullname": app["name"], "thumbnail": files + "/avatar-1.png", "thumbnailLarge": files + "/avatar-1.png",
                    "bannerImage": files + "/cover.png", "bio": "Demo account", "nbTweets": s.get("count", 0),
                    "nbFollowers": 321, "nbFollowings": 45, "url": app["domaine"] + "/pages/info.html"}
        if kind == "facebook":
            return {"type": "facebook_page", "id": "fb-%s" % app["id"], "title": app["name"], "categories": "Local business",
                    "thumbnail": files + "/icon-%s.png" % app["id"], "cover": files + "/cover.png",
                    "content": "The demo page of %s." % app["name"], "nbLikes": 1024, "urlScheme": app["domaine"] + "/pages/info.html",
                    "url": app["domaine"] + "/pages/info.html"}
        return None

    def with_distance(self, items, geoloc):
        try:
            lat, lng = (float(x) for x in (geoloc or "").split(","))
        except ValueError:
            return items
        for it in items:
            if it.get("latitude") not in (None, ""):
                it["distance"] = "%.1f" % distance_km(lat, lng, float(it["latitude"]), float(it["longitude"]))
        return items

    def paged(self, req, items, key="items", extra=None):
        page = max(1, int(req.arg("page", default="1") or 1))
        per_page = max(1, min(100, int(req.arg("per_page", default=str(PER_PAGE)) or PER_PAGE)))
        chunk = items[(page - 1) * per_page: page * per_page]
        next_page = "null"
        if page * per_page < len(items):
            q = dict(req.query, page=str(page + 1), per_page=str(per_page))
            q.pop("local", None)
            next_page = "https://%s%s?%s" % (req.host, req.path, "&".join("%s=%s" % (k, quote(v, safe="[],")) for k, v in q.items()))
        body = {"stat": "ok", key: [{k: v for k, v in it.items() if not k.startswith("_")} for it in chunk],
                "next_page": next_page}
        body.update(extra or {})
        return Response(body)

    def items(self, req, sid):
        app = req.app
        items, info = self.feed(app, sid) if app else (None, None)
        if items is None:
            return Response({"stat": "fail", "err": "unknown section %s" % sid}, status=404)
        cat = req.arg("cat")
        if cat:
            items = [it for it in items if str(it.get("_cat")) == cat]
        self.with_distance(items, req.arg("geoloc"))
        extra = {}
        if info:
            extra["account_info" if info["type"] == "twitter" else "page_info"] = info
        return self.paged(req, items, extra=extra)

    def find_item(self, app, sid, pred):
        items, _ = self.feed(app, sid)
        for it in items or []:
            if pred(it):
                return it
        return None

    def item(self, req, sid, item_id):
        found = self.find_item(req.app, sid, lambda it: it["id"] == item_id or it["type"] + it["id"] == item_id)
        if not found:
            return Response({"stat": "fail", "err": "no item %s" % item_id}, status=404)
        return Response({"stat": "ok", "items": [{k: v for k, v in found.items() if not k.startswith("_")}]})

    def item_by_url(self, req, sid, url):
        url = re.sub(r"^(https?):/(?!/)", r"\1://", url)
        found = self.find_item(req.app, sid, lambda it: it["url"] == url or url.endswith(urlsplit(it["url"]).path))
        if not found:
            return Response({"stat": "fail", "err": "no item for %s" % url}, status=404)
        return Response({"stat": "ok", "items": [{k: v for k, v in found.items() if not k.startswith("_")}]})

    # ------------------------------------------------------------------ comments and search

    def comments(self, req, sid, item_id):
        app = req.app
        item = self.find_item(app, sid, lambda it: it["id"] == item_id)
        if item is None or not item.get("commentsEnabled"):
            return Response({"stat": "fail", "err": "no comments here"}, status=404)
        n = int(item_id[len(sid):] or 0)
        seeds = self.st.content["comments"]
        out = []
        for k in range(n % 3):
            seed = seeds[(n + k) % len(seeds)]
            out.append({"id": "%s-c%d" % (item_id, k), "type": "comment", "author": seed["author"], "content": seed["content"],
                        "date": fmt_iso(self.st.started - timedelta(days=(n - 1) * 2) + timedelta(hours=k + 1))})
        out.extend(self.st.comments.get((app["id"], sid, item_id), []))
        out.sort(key=lambda c: c["date"], reverse=True)
        return self.paged(req, out)

    def post_comment(self, req, sid, item_id):
        app = req.app
        item = self.find_item(app, sid, lambda it: it["id"] == item_id)
        if item is None or not item.get("commentsEnabled"):
            return Response({"stat": "fail", "err": "comments are closed"}, status=404)
        name, email, content = (req.arg(k, default="").strip() for k in ("name", "email", "content"))
        if not name or not content or "[" in name + content:
            return Response({"stat": "fail", "err": "name and content are required"}, status=400)
        lst = self.st.comments.setdefault((app["id"], sid, item_id), [])
        comment = {"id": "%s-p%d" % (item_id, len(lst) + 1), "type": "comment", "author": name, "content": content,
                   "email": email, "date": fmt_iso(now())}
        lst.append(comment)
        return Response({"stat": "ok", "status": "published", "id": comment["id"]})

    def search(self, req, sid):
        app = req.app
        q = (req.arg("q", "keywords", default="") or "").strip().lower()
        if q in ("", "[keywords]"):
            return Response({"stat": "fail", "err": "no keywords"}, status=400)
        s = self.section_def(sid)
        sids = [sid] if s and s.get("feed") else [x["id"] for x in self.section_defs() if x.get("search")]
        found = []
        for one in sids:
            items, _ = self.feed(app, one)
            for it in items or []:
                text = " ".join(str(it.get(k, "")) for k in ("title", "summary", "content", "address", "author")).lower()
                if all(word in text for word in q.split()):
                    found.append(it)
        return self.paged(req, found)

    # ------------------------------------------------------------------ app users

    def user_json(self, app, u, geoloc=None):
        files = app["domaine"] + "/files"
        out = {"userId": u["userId"], "login": u["login"], "email": u["login"], "name": u["name"],
               "urlPhoto": "%s/%s" % (files, u["photo"]), "urlProfil": "%s/users/%s" % (app["domaine"], u["userId"]),
               "date": u["registered"].strftime("%Y-%m-%d %H:%M:%S"), "age": u["age"], "gender": u["gender"],
               "platform": u["platform"], "hasPasswd": bool(u["password"]), "etat": "1", "udid": u["udid"],
               "groups": u["groups"], "nbComments": 0, "nbFacebook": 0, "nbShare": 0, "nbTwitter": 0, "lg": u["lang"],
               "location": "%s,%s" % (u["city"], u["country"]),
               "attribs": {"displayName": u["name"], "lg": u["lang"], "location": "%s,%s" % (u["city"], u["country"]),
                           "allowContact": u["allowContact"], "geoloc": "%s,%s" % (u["lat"], u["lng"]),
                           "description": u["description"], "socialAccountsUrl": u.get("social", {}),
                           "intern": u["intern"]}}
        if geoloc:
            out["distance"] = round(distance_km(geoloc[0], geoloc[1], u["lat"], u["lng"]), 1)
        return out

    def users(self, req, sid):
        app = req.app
        try:
            geoloc = tuple(float(x) for x in (req.arg("geoloc", default="") or "").split(","))
            if len(geoloc) != 2:
                geoloc = None
        except ValueError:
            geoloc = None
        users = list(self.st.users.get(app["id"], []))
        group = req.arg("group")
        if group and not group.startswith("["):
            users = [u for u in users if group in u["groups"]]
        keywords = (req.arg("keywords", default="") or "").strip().lower()
        if keywords:
            users = [u for u in users if keywords in (u["name"] + " " + u["description"] + " " + u["city"]).lower()]
        filters = req.arg("filters")
        if filters:
            try:
                for cond in json.loads(filters).get("arrayFields", []):
                    for field, value in cond.items():
                        users = [u for u in users if str(u["intern"].get(field, {}).get("value", "")).lower() == str(value).lower()]
            except (ValueError, AttributeError):
                return Response({"stat": "fail", "err": "bad filters"}, status=400)
        sort = (req.arg("sort", default="") or "").lower()
        if sort == "distance" and geoloc:
            users.sort(key=lambda u: distance_km(geoloc[0], geoloc[1], u["lat"], u["lng"]))
        elif sort in ("name", "alpha", "alphabetical"):
            users.sort(key=lambda u: u["name"].lower())
        elif sort in ("lastlogin", "last_login", "connected"):
            users.sort(key=lambda u: u["last_login"], reverse=True)
        else:
            users.sort(key=lambda u: u["registered"], reverse=True)
        return self.paged(req, [self.user_json(app, u, geoloc) for u in users], key="users")

    # ------------------------------------------------------------------ forms and submits

    def post_form(self, req, kind, sid):
        app = req.app
        s = self.section_def(sid)
        expected = "GBModuleTypeForm" if kind == "postForm" else "GBModuleTypeSubmit"
        if s is None or s["type"] != expected:
            return Response({"stat": "fail", "err": "no such section"}, status=404)
        answers = None
        for value in list(req.form.values()):
            if value.strip().startswith("{"):
                try:
                    answers = json.loads(value, strict=False)
                except ValueError:
                    return Response({"stat": "fail", "err": "the form content is not JSON"}, status=400)
                break
        if kind == "postForm":
            if answers is None:
                return Response({"stat": "fail", "err": "the form content (a JSON object) is missing"}, status=400)
            missing = [fid for fid, f in s.get("fields", {}).items()
                       if f.get("required") and f["fieldType"] != "GBFieldFiles" and not answers.get(fid)]
            if missing:
                return Response({"stat": "fail", "err": "required fields missing: %s" % ", ".join(missing)}, status=400)
        entry = {"app": app["id"], "section": sid, "kind": kind, "date": fmt_iso(now()), "answers": answers,
                 "fields": {k: v for k, v in req.form.items()},
                 "files": {k: {"filename": f["filename"], "size": len(f["data"])} for k, f in req.files.items()}}
        self.st.forms.append(entry)
        return Response({"stat": "ok", "id": len(self.st.forms)})

    # ------------------------------------------------------------------ pages and media

    def install(self, req):
        app = req.app
        if app["build"] != "1":
            return Response("<p>No Android build of %s yet.</p>" % app["name"], status=404,
                            ctype="text/html; charset=utf-8")
        return html("Install %s" % app["name"], "<h1>%s</h1><p>Android build %s is ready to install.</p>"
                    % (app["name"], app["androidversion"]))

    def download(self, req):
        app = req.app
        return html(app["name"], "<h1>%s</h1><p>Get the app for Android and iPhone.</p>" % app["name"])

    def back_office_page(self, req, area):
        app = req.app
        ident = req.arg("ident", default="")
        for owner in self.st.accounts["owners"]:
            if owner["hash"] == ident and app["id"] in owner["apps"]:
                return html("%s - preview" % app["name"], "<h1>%s</h1><p>Preview for %s %s.</p><p><a href=\"%s/m/\">Open</a></p>"
                            % (app["name"], owner["prenom"], owner["nom"], app["domaine"]))
        return Response("<p>Not allowed</p>", status=403, ctype="text/html; charset=utf-8")

    def mobile_site(self, req):
        app = req.app
        links = "".join("<li>%s</li>" % s["title"] for s in self.section_defs())
        return html(app["name"], "<h1>%s</h1><ul>%s</ul>" % (app["name"], links))

    def page_text(self, app, name):
        title = app["name"]
        if name.endswith(".js"):
            return "document.addEventListener('DOMContentLoaded',function(){var e=document.getElementById('plugin');if(e){e.textContent='Plugin of %s loaded';}});" % title
        if name.endswith(".css"):
            return "body{font-family:sans-serif;margin:12px;color:#222}h1{color:%s}" % app.get("color", "#333")
        links = "".join("<li><a href=\"%s/items/11/11%03d\">Article %d</a></li>" % (app["domaine"], n, n) for n in range(1, 4))
        bodies = {
            "home.html": "<h1>%s</h1><p>Home page of the app.</p><ul>%s</ul>" % (title, links),
            "node.html": "<h1>Discover</h1><p>Pick a section.</p><ul><li><a href=\"obvizo://gotosection?id=26\">About us</a></li>"
                         "<li><a href=\"obvizo://gotosection?id=27\">Contact</a></li></ul>",
            "info.html": "<h1>%s</h1><p>Practical information: open Monday to Saturday, 9am to 7pm.</p>" % title,
            "story.html": "<h1>Our story</h1><p>%s started in a small shop in 2001.</p>" % title,
            "plugin.html": "<link rel=\"stylesheet\" href=\"plugin.css\"><h1>Plugin</h1><p id=\"plugin\">Loading</p><script src=\"plugin.js\"></script>",
            "shop.html": "<h1>Shop</h1><ul><li>Shampoo - 12.00</li><li>Comb - 4.50</li></ul>",
        }
        body = bodies.get(name)
        if body is None:
            return None
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                "<title>%s</title></head><body>%s</body></html>" % (title, body))

    def page(self, req, name):
        text = self.page_text(req.app, name)
        if text is None:
            return Response("<p>Not found</p>", status=404, ctype="text/html; charset=utf-8")
        ctype = {"js": "application/javascript", "css": "text/css"}.get(name.rsplit(".", 1)[-1], "text/html")
        return Response(text, ctype=ctype + "; charset=utf-8")

    def item_page(self, req, sid, item_id):
        found = self.find_item(req.app, sid, lambda it: it["id"] == item_id)
        if not found:
            return Response("<p>Not found</p>", status=404, ctype="text/html; charset=utf-8")
        return html(found["title"], "<h1>%s</h1>%s" % (found["title"], found.get("content", "")))

    def media(self, req, kind, name):
        if name.endswith(".m3u8"):
            return Response("#EXTM3U\n#EXT-X-TARGETDURATION:1\n#EXTINF:1,\n%s/live/segment.wav\n#EXT-X-ENDLIST\n"
                            % req.app["domaine"], ctype="application/vnd.apple.mpegurl")
        return Response(silence_wav(), ctype="audio/wav")

    def qr_page(self, req, reward):
        return html("Reward %s" % reward, "<p>Show this page to validate reward %s.</p>" % reward)
