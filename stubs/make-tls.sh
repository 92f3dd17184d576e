#!/usr/bin/env bash
# Stub-server support: makes, where they are missing, the self-signed certificate of the stand-in
# service for reports.example (server.jks) and the trust store that the app's JVM is given
# (truststore.jks), both with the password "changeit".
# Usage: bash stubs/make-tls.sh DIR
set -e
dir=${1:-target/stub-tls}
mkdir -p "$dir"
if [ ! -f "$dir/server.jks" ]; then
  keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=reports.example \
    -ext SAN=dns:reports.example,dns:localhost -keystore "$dir/server.jks" -storepass changeit -keypass changeit
  rm -f "$dir/truststore.jks"
fi
if [ ! -f "$dir/truststore.jks" ]; then
  keytool -exportcert -alias stub -keystore "$dir/server.jks" -storepass changeit -file "$dir/stub.cer"
  keytool -importcert -noprompt -alias stub -file "$dir/stub.cer" -keystore "$dir/truststore.jks" -storepass changeit
fi
