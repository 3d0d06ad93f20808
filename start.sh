#!/usr/bin/env bash
# Builds everything, starts the SSO server stand-in on http://127.0.0.1:18080/sso and the example
# web application in Jetty on http://localhost:8080/; Ctrl-C stops both.
set -e
cd "$(dirname "$0")"
mvn -B -q install -DskipTests
java -cp stubs/target/classes com.huawei.sso.stub.SSOServerStub 18080 stub-secret &
trap 'kill $! 2>/dev/null || true' EXIT
mvn -B -q -f example/pom.xml jetty:run
