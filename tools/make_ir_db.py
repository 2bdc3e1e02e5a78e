#!/usr/bin/env python3
"""Rebuilds the IR code database that the app ships as src/main/assets/db/irCode_0 .. irCode_343
(cn.db.irdb.AssetsDatabaseManager joins the parts in order). Run from the project root."""
import os, sqlite3, tempfile

AC = [  # brand, model (IrType.version = IrDev.type_ir), table number, header mark/space, unit µs
    ('格力', 'GL-01', 1, 9000, 4500, 560), ('格力', 'GL-02', 2, 3500, 1750, 430), ('美的', 'MD-01', 3, 4400, 4400, 540)]
TV = [('海尔', 'HE-TV1', 4, 0x04), ('创维', 'CW-TV1', 5, 0x40)]  # NEC address per set
TV_KEYS = [('POWER', 0x08), ('VOL+', 0x02), ('VOL-', 0x03), ('CH+', 0x00), ('CH-', 0x01)]
NO_CODES = [('TCL', 'TCL-TV1')]  # a brand model with no code set yet


def ac_level(inst, hm, hs, u):  # header, then per field one mark and a space of (value+1) units
    return ','.join(['H%d' % hm, 'L%d' % hs] + ['H%d,L%d' % (u, u * (int(c, 16) + 1)) for c in inst] + ['H%d' % u])


def nec_level(addr, cmd):  # NEC frame, the gap, then one repeat code
    bits = [(b >> i) & 1 for b in (addr, addr ^ 0xFF, cmd, cmd ^ 0xFF) for i in range(8)]
    return ','.join(['H9000', 'L4500'] + ['H560,L%d' % (1690 if b else 560) for b in bits]
                    + ['H560', 'L46000', 'H9000', 'L2250', 'H560'])


def ac_insts():
    yield '000000'
    for mode in range(5):
        for t in range(16):
            for speed in range(4):
                for d in range(6):
                    yield '1%d0%X%d%d' % (mode, t, speed, d)


path = os.path.join(tempfile.mkdtemp(), 'irCode.db')
db = sqlite3.connect(path)
db.execute('CREATE TABLE IrType(_id INTEGER PRIMARY KEY AUTOINCREMENT, brand TEXT, type_ir TEXT, version TEXT)')
db.execute('CREATE TABLE IrDev(_id INTEGER PRIMARY KEY AUTOINCREMENT, ir_number TEXT, type_ir TEXT, devType TEXT, brand TEXT)')
for brand, model, n, dev, rows in [(b, m, n, '空调', [(i, ac_level(i, hm, hs, u)) for i in ac_insts()]) for b, m, n, hm, hs, u in AC] + \
        [(b, m, n, '电视', [(k, nec_level(a, c)) for k, c in TV_KEYS]) for b, m, n, a in TV]:
    db.execute('INSERT INTO IrType VALUES(null,?,?,?)', (brand, dev, model))
    db.execute('INSERT INTO IrDev VALUES(null,?,?,?,?)', (str(n), model, dev, brand))
    db.execute('CREATE TABLE T%d(_id INTEGER PRIMARY KEY AUTOINCREMENT, preInst TEXT, typeID TEXT, inst TEXT, '
               'delay TEXT, sendCount TEXT, eLevel TEXT)' % n)
    db.executemany('INSERT INTO T%d VALUES(null,?,?,?,?,?,?)' % n, [('', str(n), i, '0', '1', e) for i, e in rows])
for brand, model in NO_CODES:
    db.execute('INSERT INTO IrType VALUES(null,?,?,?)', (brand, '电视', model))
db.execute('CREATE TABLE android_metadata(locale TEXT)')  # Android's own table, so opening writes nothing
db.execute("INSERT INTO android_metadata VALUES('en_US')")
db.commit()
db.execute('VACUUM')
db.close()

data = open(path, 'rb').read()
out = os.path.join('src', 'main', 'assets', 'db')
os.makedirs(out, exist_ok=True)
pos = 0
for i in range(344):  # 344 parts, none empty
    size = len(data) // 344 + (1 if i < len(data) % 344 else 0)
    with open(os.path.join(out, 'irCode_%d' % i), 'wb') as f:
        f.write(data[pos:pos + size])
    pos += size
print(len(data), 'bytes')
