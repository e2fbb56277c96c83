#!/bin/sh
# Starts the card-sale centre (com.bralarel.productMonitor.Main) from this folder, which it reads its
# files relative to (conf/, ../resources, ../globalPara.ini, ../verInfo.ini).
# Through ../run.sh; the database stand-in must be running (stubs/sqlserver-standin.sh start) and hold the seed.
# It finds its workstation by %COMPUTERNAME% = Prn_WorkStation.MAC: COMPUTERNAME is a setting
# (default BRALAREL-POS, the seeded one).
cd "$(dirname "$0")" || exit 1
COMPUTERNAME=${COMPUTERNAME:-BRALAREL-POS}
export COMPUTERNAME
exec ../run.sh com.bralarel.productMonitor.Main "$@"
