#!/bin/sh
# Starts the server monitor (com.bralarel.serverMoniTor.Main) from this folder, which it reads its
# files relative to (conf/, resources/, ../globalPara.ini); the folder name serverMonitor makes the SMS
# sender and the table lights run here. It starts the suite's server as the Windows service
# BralarelServer until http://localhost:8888/com.bralarel.server/test.jsp answers (the outside-servers
# stand-in, stubs/outside-servers.sh start, answers it) and needs a system tray for its icon.
# Through ../run.sh; the database stand-in must be running (stubs/sqlserver-standin.sh start) and hold the seed.
# It finds its workstation by %COMPUTERNAME% = Prn_WorkStation.MAC: COMPUTERNAME is a setting
# (default BRALAREL-POS, the seeded one).
cd "$(dirname "$0")" || exit 1
COMPUTERNAME=${COMPUTERNAME:-BRALAREL-POS}
export COMPUTERNAME
exec ../run.sh com.bralarel.serverMoniTor.Main "$@"
