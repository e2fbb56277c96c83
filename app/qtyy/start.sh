#!/bin/sh
# Starts the front-of-house POS (com.bralarel.qtyy.main.Main) from this folder, which it reads its
# files relative to (conf/, ../resources, ../globalPara.ini, ../verInfo.ini), through ../run.sh; the
# database stand-in must be running (stubs/sqlserver-standin.sh start) and hold the seed. The POS
# finds its workstation by %COMPUTERNAME% = Prn_WorkStation.MAC: COMPUTERNAME is a setting (default
# BRALAREL-POS, the seeded one). Extra arguments are passed on (e.g. EnVer).
cd "$(dirname "$0")" || exit 1
COMPUTERNAME=${COMPUTERNAME:-BRALAREL-POS}
export COMPUTERNAME
exec ../run.sh com.bralarel.qtyy.main.Main "$@"
