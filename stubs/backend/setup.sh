#!/bin/sh
# Stand-in backend setup: makes the stand-in's self-signed certificate (keytool), a PKCS12
# keystore for the server, a PKCS12 trust store holding the certificate for the JVM that runs the
# app, and a hosts file pointing every host name the app's code and the stand-in's data name at
# this machine. All of it goes to target/stub/ and is never committed. Runs again only when the
# host names change.
set -e
root=$(cd "$(dirname "$0")/../.." && pwd)
out="$root/target/stub"
hosts=$( (echo //localhost; grep -rhoE 'https?://[A-Za-z0-9.-]+' "$root/src/main/java" "$root/stubs/backend/data") \
    | sed 's#.*//##' | sort -u)
lines=$(for h in $hosts; do echo "127.0.0.1 $h"; done)
if [ -f "$out/truststore.p12" ] && [ -f "$out/keystore.p12" ] && [ "$lines" = "$(cat "$out/hosts" 2>/dev/null)" ]; then
    exit 0
fi
mkdir -p "$out"
rm -f "$out/keystore.p12" "$out/truststore.p12" "$out/stub.cer"
san=$(echo $hosts | sed 's/^/dns:/; s/ /,dns:/g')
keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stub-backend \
    -ext "SAN=$san" -keystore "$out/keystore.p12" -storetype PKCS12 -storepass changeit -keypass changeit
keytool -exportcert -alias stub -keystore "$out/keystore.p12" -storepass changeit -file "$out/stub.cer"
keytool -importcert -noprompt -alias stub -file "$out/stub.cer" -keystore "$out/truststore.p12" \
    -storetype PKCS12 -storepass changeit
echo "$lines" > "$out/hosts"
