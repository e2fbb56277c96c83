#!/bin/sh
# Starts the back office (com.bralarel.client.Main) from this folder, which it reads its files
# relative to (conf/, ../resources, ../globalPara.ini, ../verInfo.ini), through ../run.sh; the
# database stand-in must be running (stubs/sqlserver-standin.sh start). Extra arguments are passed
# on (e.g. EnVer). It finds its workstation (member cards, credit settlement) by %COMPUTERNAME% =
# Prn_WorkStation.MAC: COMPUTERNAME is a setting (default BRALAREL-POS, the seeded one).
cd "$(dirname "$0")" || exit 1
COMPUTERNAME=${COMPUTERNAME:-BRALAREL-POS}
export COMPUTERNAME
exec ../run.sh com.bralarel.client.Main "$@"
