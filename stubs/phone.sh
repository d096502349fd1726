#!/bin/sh
# Stand-in for a phone: builds the app when needed and runs stubs/host/standin/Phone.java, which boots the
# app's launcher activity under Robolectric (with the server stand-in) and takes a user's actions, one a
# line, from standard input:  sh stubs/phone.sh   (interactive)   or   sh stubs/phone.sh < actions.txt
# The screen goes to standard output; the app's own prints and Robolectric's go to standard error.
cd "$(dirname "$0")/.." || exit 1
stamp=target/phone.stamp
if [ ! -f target/test-classes/standin/Phone.class ] || [ ! -f $stamp ] ||
   [ -n "$(find src stubs pom.xml -newer $stamp -type f 2>/dev/null | head -n 1)" ]; then
    echo "building ..." >&2
    mvn -q -DskipTests test-compile </dev/null >&2 || exit 1
    touch $stamp
fi
if [ ! -s target/phone.cp ] || [ pom.xml -nt target/phone.cp ]; then
    mvn -q dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/phone.cp </dev/null >&2 || exit 1
fi
tty=
[ -t 0 ] && tty=-Dphone.tty=1
exec java $tty \
    -Drobolectric.usePreinstrumentedJars=false --add-opens=java.base/java.io=ALL-UNNAMED \
    -Djdk.net.hosts.file=stubs/hosts \
    -Djavax.net.ssl.trustStore=target/server.jks -Djavax.net.ssl.trustStorePassword=changeit \
    -Dserver.keystore=target/server.jks -Dserver.seed=stubs/seed.json \
    -cp "$PWD/target/test-classes:$PWD/target/classes:$(cat target/phone.cp)" standin.Phone
