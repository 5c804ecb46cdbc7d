#!/usr/bin/env bash
# Runs Maven 3.9 (Tycho 4 needs it; Maven 3.9.16 is taken from Maven Central by the machine's own
# mvn on first use) with Java 25 (the Eclipse bundles need JavaSE-21), under xvfb-run when there is
# no display. Usage: ./mvn.sh verify (build and test), ./mvn.sh verify -Pide (start the IDE).
set -e
cd "$(dirname "$0")"
maven="$HOME/.m2/apache-maven-3.9.16"
if [ ! -x "$maven/bin/mvn" ]; then
	mkdir -p "$HOME/.m2"
	(cd "$HOME/.m2" && mvn -q dependency:copy -Dartifact=org.apache.maven:apache-maven:3.9.16:tar.gz:bin -DoutputDirectory=. \
		&& tar xzf apache-maven-3.9.16-bin.tar.gz)
fi
export JAVA_HOME="/usr/lib/jvm/temurin-25-jdk-$(dpkg --print-architecture)"
export PATH="$PWD/stubs:$PATH"
if [ -z "$DISPLAY" ]; then
	exec xvfb-run -a "$maven/bin/mvn" -B "$@"
fi
exec "$maven/bin/mvn" -B "$@"
