#!/bin/sh
# Starts the POS restarter (com.bralarel.qtyy.main.ResetQtyy, resetQtyy.exe, which the POS runs after
# switching its language) from the POS folder: it stops qtyy.exe (lmld.exe with conf/JLLD) with
# taskkill and starts it again, checking with tasklist, and exits once it runs. Windows only: here
# neither command exists, so it keeps trying behind its splash until closed.
# Through ../run.sh; needs no database.
cd "$(dirname "$0")" || exit 1
exec ../run.sh com.bralarel.qtyy.main.ResetQtyy "$@"
