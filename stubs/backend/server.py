# A small working replacement of the app's own backend (the hosts fuel-backend.example,
# api.example and fuel-app.example, paths under /ZenvoVo/), for local runs and tests.
# Python 3 standard library only. Prices, warning reports, discount cards and stations come from
# the JSON files beside this script (read on every request); users live in memory, keyed by uuid,
# and start afresh with every server start.
#
#   python3 stubs/backend/server.py [port]
#
# Binds 127.0.0.1; port 0 (the default) takes a free port. Once listening it prints the single
# line "port N" on stdout. Every path answers POST (and GET), takes its parameters from the query
# string (a form body is read too) and answers a JSON array; an unknown path answers 404.
# The app is pointed here with the JVM system property fuel.backend=http://127.0.0.1:N.

import datetime
import json
import os
import sys
import threading
from decimal import Decimal, ROUND_HALF_UP
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
FREE_CAL = 3            # free calculator uses per period
FREE_MAP = 3            # free map uses per period
FUELS = ("92", "95", "98", "diesel", "vpower")
COMPANIES = {"1": "shell", "2": "caltex", "3": "spc", "4": "esso", "5": "sinopec"}

users = {}              # uuid -> user dict
lock = threading.Lock()


def load(name):
    with open(os.path.join(HERE, name), encoding="utf-8") as f:
        return json.load(f)


def add_month(day):
    month = day.month % 12 + 1
    year = day.year + (day.month == 12)
    for d in (day.day, 30, 29, 28):
        try:
            return day.replace(year=year, month=month, day=d)
        except ValueError:
            pass


def user(uuid):
    """The user for uuid, made on first sight; the free quota is renewed once its date is due."""
    today = datetime.date.today()
    u = users.get(uuid)
    if u is None:
        n = len(users) + 1
        u = users[uuid] = {"Human_ID": n, "uuid": uuid, "personal_code": "SG%04d" % (1000 + n),
                           "free_cal": FREE_CAL, "free_map": FREE_MAP,
                           "free_renew_date": add_month(today).isoformat(),
                           "VIP_status": 0, "vip_type": "", "token": "", "orderid": "",
                           "check_or_not": 0, "remove_ads": 0, "remove_ads_orderid": "",
                           "name": "", "birthday": "", "email": "", "referrer": ""}
    elif datetime.date.fromisoformat(u["free_renew_date"]) <= today:
        u.update(free_cal=FREE_CAL, free_map=FREE_MAP, free_renew_date=add_month(today).isoformat())
    return u


def text(u, *keys):
    return {k: str(u[k]) for k in keys}


QUOTA = ("free_renew_date", "VIP_status", "free_cal", "free_map")


def current_prices():
    """(company, type) -> price of the newest row for it."""
    newest = {}
    for p in sorted(load("prices.json"), key=lambda p: p["added_datetime"]):
        newest[(p["company"], p["type"])] = p["price"]
    return newest


def get_all_fuel_price(q):
    return sorted(load("prices.json"), key=lambda p: int(p["id"]))


def get_warning(q):
    latest = {}
    for r in load("warnings.json"):
        c = r["company_ID"]
        if c not in latest or r["added_datetime"] > latest[c]:
            latest[c] = r["added_datetime"]
    return [{"company_ID": c, "added_datetime": latest[c]} for c in sorted(latest, key=int)]


def get_all_discount(q):
    now = current_prices()
    rows = []
    for card in load("cards.json"):
        for d in card["discounts"]:
            company = COMPANIES[d["company_ID"]]
            off = 1 - Decimal(d["rate"]) / 100
            row = {"discount_ID": d["discount_ID"], "card_ID": card["card_ID"],
                   "company_ID": d["company_ID"], "discount_rate": d["rate"]}
            for fuel in FUELS:
                price = now.get((company, fuel)) if fuel in d["fuels"] else None
                row["fuel_" + fuel] = None if price is None else str(
                    (Decimal(price) * off).quantize(Decimal("0.01"), ROUND_HALF_UP))
            row["card_name"] = card["card_name"]
            row["card_company_name"] = card["card_company_name"]
            rows.append(row)
    return rows


def get_all_petrol_station(q):
    return load("stations.json")


def user_api(q):
    u = user(q["uuid"])
    return [text(u, "Human_ID", *QUOTA, "personal_code", "check_or_not", "remove_ads")]


def check_quota(q):
    u = user(q["uuid"])
    key = {"1": "free_cal", "2": "free_map"}.get(q.get("calormap", ""))
    if key is None:
        return None
    row = text(u, "free_cal", "free_map", "VIP_status")   # the counts before this use
    if u["VIP_status"] != 1 and u[key] > 0:
        u[key] -= 1
    return [row]


def update_subs_data(q):
    u = user(q["uuid"])
    vip = q.get("vip", "")
    # A store subscription is checked against billing at every start (check_or_not 1).
    u.update(vip_type=vip, token=q.get("token", "") if vip else "", orderid=q.get("orderid", "") if vip else "",
             VIP_status=1 if vip else 0, check_or_not=1 if vip else 0)
    return [text(u, "vip_type", "VIP_status")]


def update_remove_ads_data(q):
    u = user(q["uuid"])
    u.update(remove_ads=1, remove_ads_orderid=q.get("orderid", ""))
    return [text(u, "remove_ads")]


def check_ref(q):
    code = q.get("ref", "").strip().upper()
    return [{"Human_ID": str(u["Human_ID"])} for u in users.values() if code and u["personal_code"] == code]


def update_user(q):
    u = user(q["uuid"])
    for k in ("name", "birthday", "email"):
        u[k] = q.get(k, "")
    u["referrer"] = q.get("ref", "").strip().upper()
    return [text(u, *QUOTA)]


ROUTES = {
    "/ZenvoVo/get_all_fuel_price.php": get_all_fuel_price,
    "/ZenvoVo/get_warning.php": get_warning,
    "/ZenvoVo/get_all_discount.php": get_all_discount,
    "/ZenvoVo/get_all_petrol_station.php": get_all_petrol_station,
    "/ZenvoVo/check_ref.php": check_ref,
    "/ZenvoVo/update_user.php": update_user,
    "/ZenvoVo/api/user_api.php": user_api,
    "/ZenvoVo/api/check_quota.php": check_quota,
    "/ZenvoVo/api/update_subs_data.php": update_subs_data,
    "/ZenvoVo/api/update_remove_ads_data.php": update_remove_ads_data,
}
NEEDS_UUID = {user_api, check_quota, update_subs_data, update_remove_ads_data, update_user}


class Handler(BaseHTTPRequestHandler):
    def answer(self, status, body):
        data = json.dumps(body).encode()
        self.send_response(status)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_POST(self):
        url = urlsplit(self.path)
        length = int(self.headers.get("Content-Length") or 0)
        body = self.rfile.read(length).decode("latin-1") if length else ""
        route = ROUTES.get(url.path)
        if route is None:
            return self.answer(404, {"error": "no such path"})
        q = {k: v[0] for k, v in parse_qs(body, keep_blank_values=True).items()}
        q.update({k: v[0] for k, v in parse_qs(url.query, keep_blank_values=True).items()})
        if route in NEEDS_UUID and not q.get("uuid"):
            return self.answer(400, [])
        with lock:
            rows = route(q)
        if rows is None:
            return self.answer(400, [])
        self.answer(200, rows)

    do_GET = do_POST

    def log_message(self, *args):
        pass    # quiet: a caller that never reads stderr must not block the server


if __name__ == "__main__":
    server = ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1]) if len(sys.argv) > 1 else 0), Handler)
    print("port %d" % server.server_address[1], flush=True)
    server.serve_forever()
