#!/bin/sh
# Makes the stand-in servers' files from the host names the code calls (https://<host>.example/...):
# hosts (read by -Djdk.net.hosts.file), server.p12 (the stand-in's own key and certificate, with each host
# as a SAN entry) and truststore.p12 (that certificate alone, read by -Djavax.net.ssl.trustStore).
# Run from this folder after the code names a new host: sh make-keys.sh
set -e
cd "$(dirname "$0")"
ROOT=../../../..
HOSTS=$(grep -rhoE 'https?://[a-zA-Z0-9.-]+\.example\b' $ROOT/src/main $ROOT/stubs | sed 's#.*://##' | sort -u)
{ echo "127.0.0.1 localhost"; for h in $HOSTS; do echo "127.0.0.1 $h"; done; } > hosts
SAN=$(for h in $HOSTS; do printf 'dns:%s,' "$h"; done)
rm -f server.p12 truststore.p12 standin.crt
keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 36500 -dname "CN=stand-in servers" \
  -ext "SAN=${SAN}dns:localhost,ip:127.0.0.1" -keystore server.p12 -storetype PKCS12 -storepass standin -keypass standin
keytool -exportcert -alias standin -keystore server.p12 -storepass standin -file standin.crt
keytool -importcert -noprompt -alias standin -file standin.crt -keystore truststore.p12 -storetype PKCS12 -storepass standin
rm -f standin.crt
