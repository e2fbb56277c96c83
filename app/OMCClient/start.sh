#!/bin/sh
# Starts the back office (com.bralarel.client.Main) from this folder, which it reads its files
# relative to (conf/, ../resources, ../globalPara.ini, ../verInfo.ini), through ../run.sh; the
# database stand-in must be running (stubs/sqlserver-standin.sh start). Extra arguments are passed
# on (e.g. EnVer).
cd "$(dirname "$0")" || exit 1
exec ../run.sh com.bralarel.client.Main "$@"
