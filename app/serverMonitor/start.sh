#!/bin/sh
# Starts the server monitor (com.bralarel.serverMoniTor.Main) from this folder, which it reads its
# files relative to (conf/, resources/, ../globalPara.ini); the folder name serverMonitor makes the SMS
# sender and the table lights run here. It starts the suite's server as the Windows service
# BralarelServer (`net start`) until http://localhost:8888/com.bralarel.server/test.jsp answers, and
# its quit button stops it (`net stop`): the `net` of stubs/bin, put first on PATH here, starts and
# stops the outside-servers stand-in (stubs/outside-servers.sh), which answers test.jsp. It needs a
# system tray for its icon.
# Through ../run.sh; the database stand-in must be running (stubs/sqlserver-standin.sh start) and hold the seed.
# It finds its workstation by %COMPUTERNAME% = Prn_WorkStation.MAC: COMPUTERNAME is a setting
# (default BRALAREL-POS, the seeded one).
cd "$(dirname "$0")" || exit 1
COMPUTERNAME=${COMPUTERNAME:-BRALAREL-POS}
PATH=$(cd ../../stubs/bin && pwd):$PATH
export COMPUTERNAME PATH
exec ../run.sh com.bralarel.serverMoniTor.Main "$@"
