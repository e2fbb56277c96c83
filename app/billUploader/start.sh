#!/bin/sh
# Starts the bill uploader (com.bralarel.billUploader.Main) from this folder, which it reads its
# files relative to (conf/, ../resources), through ../run.sh; the database stand-in must be running
# (stubs/sqlserver-standin.sh start). The remote database is set in the uploader's window
# (QuanJuCanShu remoteServerIP/Port/DB/User/PWD), e.g. localhost, 1433, a second database such as
# bralarel_remote on the same stand-in.
cd "$(dirname "$0")" || exit 1
exec ../run.sh com.bralarel.billUploader.Main "$@"
