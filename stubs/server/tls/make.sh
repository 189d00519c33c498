#!/bin/sh
# Remakes the test certificates of the backend stand-in (valid 20 years): a test CA, a server
# certificate signed by it for every host in hosts.txt, and truststore.p12 (password changeit)
# holding the CA for the JVM. Run from this folder: sh make.sh
set -e
cd "$(dirname "$0")"
rm -f ca.crt ca.srl server.key server.csr server.crt truststore.p12 san.cnf
sans=$(awk 'NF { printf "%sDNS:%s", (n++ ? "," : ""), $1 }' hosts.txt),IP:127.0.0.1
openssl req -x509 -newkey rsa:2048 -nodes -keyout ca.key -out ca.crt -days 7300 -sha256 \
  -subj "/CN=Test backend CA (not for production)" \
  -addext "basicConstraints=critical,CA:TRUE" -addext "keyUsage=critical,keyCertSign,cRLSign"
openssl req -newkey rsa:2048 -nodes -keyout server.key -out server.csr -subj "/CN=api.obvizo.net"
printf 'basicConstraints=CA:FALSE\nkeyUsage=critical,digitalSignature,keyEncipherment\nextendedKeyUsage=serverAuth\nsubjectAltName=%s\n' "$sans" > san.cnf
openssl x509 -req -in server.csr -CA ca.crt -CAkey ca.key -CAcreateserial -out server.crt -days 7300 -sha256 -extfile san.cnf
rm -f server.csr san.cnf ca.srl ca.key
keytool -importcert -noprompt -alias test-backend-ca -file ca.crt -keystore truststore.p12 \
  -storetype PKCS12 -storepass changeit
