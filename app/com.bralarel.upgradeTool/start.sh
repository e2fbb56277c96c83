#!/bin/sh
# Starts the data upgrade tool (com.bralarel.upgradeTool.Main) from this folder: it builds or updates the
# schema from this folder's conf/hibernate.cfg.xml (hbm2ddl.auto=update), runs the fix-ups that the
# markers conf/upgStBill and conf/upgStBillEx ask for, and shows "升级成功".
# Through ../run.sh; the database stand-in must be running (stubs/sqlserver-standin.sh start).
cd "$(dirname "$0")" || exit 1
exec ../run.sh com.bralarel.upgradeTool.Main "$@"
