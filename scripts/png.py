#!/usr/bin/env python3
"""Writes a small placeholder PNG: one solid shape (rect, round or oval) of one colour.
Usage: png.py OUT.png RRGGBB [WIDTH HEIGHT [rect|oval]]"""
import struct, sys, zlib

def png(path, colour, w=48, h=48, shape="rect"):
    r, g, b = (int(colour[i:i + 2], 16) for i in (0, 2, 4))
    rows = b""
    for y in range(h):
        row = b"\0"
        for x in range(w):
            inside = shape == "rect" or ((x + .5 - w / 2) / (w / 2)) ** 2 + ((y + .5 - h / 2) / (h / 2)) ** 2 <= 1
            row += bytes((r, g, b, 255 if inside else 0))
        rows += row
    def chunk(t, d):
        return struct.pack(">I", len(d)) + t + d + struct.pack(">I", zlib.crc32(t + d) & 0xffffffff)
    with open(path, "wb") as f:
        f.write(b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 6, 0, 0, 0))
                + chunk(b"IDAT", zlib.compress(rows, 9)) + chunk(b"IEND", b""))

if __name__ == "__main__":
    a = sys.argv[1:]
    png(a[0], a[1], *(int(v) for v in a[2:4]), *a[4:5])
