#!/bin/bash
# Rebuilds src/main/assets/user.db, ed_variant.zip and category.zip from the SQL in this folder.
# category.zip holds one solid-colour placeholder PNG for every image name the content rows use.
set -euo pipefail
cd "$(dirname "$0")"
A=../assets T=$(mktemp -d)
trap 'rm -rf "$T"' EXIT
export TZ=UTC
mkdir -p "$A" "$T/ed_variant" "$T/category"
rm -f "$A/user.db" "$A/ed_variant.zip" "$A/category.zip"
sqlite3 "$A/user.db" < user.sql > /dev/null
sqlite3 "$T/ed_variant/ed_variant.db" < ed_variant.sql > /dev/null
sqlite3 "$T/ed_variant/ed_variant.db" "select image from category union select image from art_gallery union select image from art_route
 union select image from cc union select image from Country union select lower(image) from ed_city_master
 union select lower(country)||'.jpg' from ed_city_master union select 'key_cat_'||category||'.png' from ld_word
 union select 'contribution.png'" | python3 -c '
import sys, zlib, struct
def chunk(t, d): return struct.pack(">I", len(d)) + t + d + struct.pack(">I", zlib.crc32(t + d))
for name in sys.stdin.read().splitlines():
    c = zlib.crc32(name.encode()).to_bytes(4, "big")[:3]
    raw = (b"\0" + c * 64) * 64
    png = b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", 64, 64, 8, 2, 0, 0, 0)) \
        + chunk(b"IDAT", zlib.compress(raw, 9)) + chunk(b"IEND", b"")
    open(sys.argv[1] + "/" + name, "wb").write(png)
' "$T/category"
find "$T" -exec touch -t 202001010000 {} +
(cd "$T" && zip -qXD "$OLDPWD/$A/ed_variant.zip" ed_variant/ed_variant.db && zip -qXD "$OLDPWD/$A/category.zip" category/*)
touch -t 202001010000 "$A/user.db"
