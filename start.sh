#!/usr/bin/env bash
# Starts the whole application: MariaDB with the schema, the SMTP server (GreenMail), the Breeze stand-in,
# then the web application at http://localhost:8080/ (stop with Ctrl-C; the two servers stay until killed).
set -eu
cd "$(dirname "$0")"
bash db/start.sh
mkdir -p target/stubs
mvn -B -q dependency:copy -Dartifact=com.icegreen:greenmail-standalone:1.6.15 -DoutputDirectory=target/stubs
nohup java -Dgreenmail.setup.test.smtp -Dgreenmail.setup.test.imap -Dgreenmail.hostname=127.0.0.1 \
  -Dgreenmail.auth.disabled -Dgreenmail.api.port=8025 -jar target/stubs/greenmail-standalone-1.6.15.jar \
  > target/greenmail.log 2>&1 &
nohup java stubs/breeze/BreezeStub.java 8091 stubs/breeze/users.txt > target/breeze.log 2>&1 &
MAVEN_OPTS="${MAVEN_OPTS:-} -Duser.language=en -Duser.country=AU" exec mvn -B jetty:run
