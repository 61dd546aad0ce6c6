#!/usr/bin/env python3
"""Stand-in for the app's payment and menu server, which is not available here.

Usage: python3 stubs/server.py PORT   (the manifest's "menu" meta-data points at 127.0.0.1:8765)

POST /menu    by "service": menu, getLink, checkVersion
POST /server  by "id": 1 login, 8888 register / downline, 240001 forgot password, 10001 balance,
              1000212 mutasi, 40001 / 40005 two-step purchase, 5471 umroh packages
GET  /images/<name>  the placeholder images of stubs/data/images

Users, balances and transactions start from stubs/data and live in this process while it runs.
"""
import datetime
import json
import os
import random
import sys
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

DATA = os.path.join(os.path.dirname(os.path.abspath(__file__)), "data")
LOCK = threading.Lock()


def load(name):
    with open(os.path.join(DATA, name)) as f:
        return json.load(f)


CATALOG = load("products.json")
USERS = load("users.json")
TRANSACTIONS = []  # dicts: id, username, tanggal, keterangan, debet, kredit, saldo, receipt


def rupiah(value):
    return "{:,}".format(int(value)).replace(",", ".")


def fill(text, base):
    return text.replace("{base}", base).replace("{host}", base[len("http://"):])


def menu_service(req, base):
    service = req.get("service")
    if service == "menu":
        return json.loads(fill(json.dumps(load("menu.json")), base))
    if service == "getLink":
        url = CATALOG["links"].get(req.get("input", ""))
        if url:
            return {"status": "1", "url": fill(url, base)}
        return {"status": "0", "info": "Link untuk menu ini belum tersedia"}
    if service == "checkVersion":
        latest = CATALOG["version"]["versionCode"]
        if int(req.get("versionCode") or 0) < latest:
            return {"status": "1", "info": "Versi baru tersedia, perbarui sekarang?",
                    "url": fill(CATALOG["version"]["url"], base)}
        return {"status": "0", "info": "Aplikasi anda sudah versi terbaru"}
    return {"status": "0", "info": "Layanan tidak dikenal"}


def auth(req):
    user = USERS.get(req.get("username") or "")
    if user and user["password"] == req.get("password"):
        return user
    return None


def record(username, keterangan, debet, kredit, receipt):
    user = USERS[username]
    user["saldo"] += kredit - debet
    trx = {"id": "TRX%05d" % (len(TRANSACTIONS) + 1), "username": username,
           "tanggal": datetime.date.today().isoformat(), "keterangan": keterangan,
           "debet": rupiah(debet), "kredit": rupiah(kredit), "saldo": rupiah(user["saldo"]), "receipt": receipt}
    TRANSACTIONS.append(trx)
    return trx


def products_for(req, username):
    kind = req.get("type") or ""
    if kind == "cek_harga":
        return [dict(p, group=p["group"] + " (" + t + ")") for t, ps in CATALOG["products"].items()
                if t not in ("deposit", "transfer") for p in ps]
    if kind == "cetak":
        return [{"kode": t["id"], "nominal": t["keterangan"], "harga": "0", "group": t["tanggal"]}
                for t in TRANSACTIONS if t["username"] == username and t["receipt"]]
    if kind in CATALOG["bills"]:
        number = req.get("number") or ""
        bill = 25000 + sum(int(c) for c in number if c.isdigit()) * 1000
        return [{"kode": kind.upper(), "nominal": "Tagihan " + number, "harga": str(bill), "group": "Tagihan"}]
    return CATALOG["products"].get(kind)


def purchase(req, user, username):
    kind = req.get("type") or ""
    number = req.get("number") or ""
    if not number:
        return {"status": "0", "msg": "Nomor tujuan harus diisi"}
    products = products_for(req, username)
    if products is None:
        return {"status": "0", "msg": "Produk " + kind + " tidak tersedia"}
    if req.get("confirm") != "1":
        return {"status": "1", "keys": "kode|nominal|harga", "respdata": products}
    if req.get("pin") != user["pin"]:
        return {"status": "0", "msg": "PIN transaksi salah"}
    product = next((p for p in products if p["kode"] == req.get("kode")), None)
    if product is None:
        return {"status": "0", "msg": "Produk tidak ditemukan"}
    if kind == "cek_harga":
        return {"status": "0", "info": "Menu ini hanya untuk cek harga: " + product["kode"] + " Rp. " + rupiah(product["harga"])}
    if kind == "cetak":
        trx = next(t for t in TRANSACTIONS if t["id"] == product["kode"])
        return {"status": "1", "info": "CETAK ULANG|" + trx["receipt"]}
    harga = int(product["harga"])
    if kind == "deposit":
        trx = record(username, "Deposit " + product["nominal"], 0, int(product["nominal"]), "")
        return {"status": "1", "saldo": str(user["saldo"]),
                "info": "DEPOSIT BERHASIL|Nominal : Rp. " + rupiah(product["nominal"]) + "|Saldo : Rp. " + trx["saldo"]}
    if harga > user["saldo"]:
        return {"status": "0", "msg": "Saldo anda tidak mencukupi"}
    if kind == "transfer":
        if number not in USERS or number == username:
            return {"status": "0", "msg": "Tujuan transfer " + number + " tidak terdaftar"}
        record(number, "Transfer dari " + username, 0, harga, "")
        trx = record(username, "Transfer ke " + number, harga, 0, "")
        return {"status": "1", "saldo": str(user["saldo"]),
                "info": "TRANSFER BERHASIL|Tujuan : " + number + "|Nominal : Rp. " + rupiah(harga) + "|Saldo : Rp. " + trx["saldo"]}
    receipt = "|".join(["TRANSAKSI BERHASIL", "Produk : " + product["kode"] + " " + product["nominal"],
                        "Nomor : " + number, "Harga : Rp. " + rupiah(harga)])
    trx = record(username, product["kode"] + " " + number, harga, 0, "")
    trx["receipt"] = receipt + "|Ref : " + trx["id"]
    return {"status": "1", "saldo": str(user["saldo"]), "info": trx["receipt"] + "|Saldo : Rp. " + trx["saldo"]}


def server_service(req):
    rid = req.get("id")
    if rid == "8888" and req.get("register_type") == "register":
        username = req.get("reg_username") or ""
        if username in USERS:
            return {"status": "0", "msg": "Username " + username + " sudah terdaftar"}
        USERS[username] = {"name": req.get("reg_name"), "password": req.get("reg_password"), "pin": req.get("reg_pin"),
                           "saldo": 0, "va": None, "joined": datetime.date.today().isoformat()}
        return {"status": "1", "info": "Pendaftaran berhasil|Silahkan masuk dengan username " + username}
    if rid == "8888":
        return {"status": "1", "headers": ["username", "nama", "bergabung"],
                "rows": [{"username": u, "nama": d["name"], "bergabung": d["joined"]} for u, d in USERS.items()]}
    if rid == "240001":
        user = USERS.get(req.get("username") or "")
        if user is None:
            return {"status": "0", "msg": "Nomor " + str(req.get("username")) + " tidak terdaftar"}
        user["password"] = "%06d" % random.randint(0, 999999)
        return {"status": "0", "info": "Kata sandi baru anda : " + user["password"]}
    user = auth(req)
    if user is None:
        return {"status": "0", "msg": "Username atau kata sandi salah"}
    username = req["username"]
    if rid in ("1", "10001"):
        return {"status": "1", "name": user["name"], "saldo": str(user["saldo"]), "va": user["va"]}
    if rid == "1000212":
        start, end = req.get("tgl_mut_1") or "", req.get("tgl_mut_2") or ""
        rows = [{k: t[k] for k in ("tanggal", "keterangan", "debet", "kredit", "saldo")}
                for t in TRANSACTIONS if t["username"] == username and start <= t["tanggal"] <= end]
        return {"status": "1", "headers": ["tanggal", "keterangan", "debet", "kredit", "saldo"], "rows": rows}
    if rid in ("40001", "40005"):
        return purchase(req, user, username)
    if rid == "5471":
        return dict(CATALOG["umroh"], status="1")
    return {"status": "0", "msg": "Layanan " + str(rid) + " tidak dikenal"}


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        length = int(self.headers.get("Content-Length") or 0)
        try:
            req = json.loads(self.rfile.read(length) or b"{}")
        except ValueError:
            return self.reply(400, b'{"status":"0","msg":"Permintaan tidak valid"}', "application/json")
        base = "http://" + self.headers.get("Host", "127.0.0.1:%d" % self.server.server_port)
        with LOCK:
            if self.path == "/menu":
                answer = menu_service(req, base)
            elif self.path == "/server":
                answer = server_service(req)
            else:
                return self.reply(404, b"{}", "application/json")
        self.reply(200, json.dumps(answer).encode(), "application/json")

    def do_GET(self):
        name = os.path.basename(self.path)
        path = os.path.join(DATA, "images", name)
        if self.path.startswith("/images/") and os.path.isfile(path):
            with open(path, "rb") as f:
                return self.reply(200, f.read(), "image/png")
        self.reply(404, b"", "text/plain")

    def reply(self, code, body, content_type):
        self.send_response(code)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def log_message(self, *args):
        pass


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8765
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    print("stand-in server on 127.0.0.1:%d" % port, flush=True)
    server.serve_forever()
