"""Request and response objects shared by the handlers of the test server."""

import json
from email.utils import formatdate


class Request:
    def __init__(self, method, host, path, query, form, files, headers, raw):
        self.method, self.host, self.path = method, host, path
        self.query, self.form, self.files, self.headers, self.raw = query, form, files, headers, raw

    def arg(self, *names, default=None):
        """First non-empty value among query and form parameters, then headers, for these names."""
        for name in names:
            for source in (self.query, self.form):
                if name in source and source[name] != "":
                    return source[name]
        for name in names:
            value = self.headers.get(name)
            if value:
                return value
        return default


class Response:
    def __init__(self, body=b"", status=200, ctype="application/json; charset=utf-8", headers=None):
        if isinstance(body, (dict, list)):
            body = json.dumps(body, ensure_ascii=False)
        if isinstance(body, str):
            body = body.encode("utf-8")
        self.body, self.status, self.ctype, self.headers = body, status, ctype, headers or {}


def http_date(ts):
    return formatdate(ts, usegmt=True)
