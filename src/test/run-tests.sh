#!/usr/bin/env bash
# Builds and runs every test: the unit tests in the Maven build, then the workbench tests inside
# the IDE, started by ide.sh with the example plug-in and a test fragment, three times on one
# workspace (versions 5.2.0, 5.3.0, 5.3.0). Prints "N passed, N failed"; exits 1 on a failure.
set -uo pipefail
cd "$(dirname "$0")/../.."
ROOT=$PWD
if [ -z "${DISPLAY:-}" ]; then exec xvfb-run -a -s "-screen 0 1280x1024x24" bash "$0" "$@"; fi
mvn -B package || exit 1
mvn -q -B dependency:copy-dependencies -DincludeScope=test -DincludeArtifactIds=junit,hamcrest-core \
  -DoutputDirectory=target/testdeps || exit 1
F=target/test-fragment; rm -rf $F; mkdir -p $F
cp -r target/test-classes/. src/test/workbench/fragment.xml $F/
cp target/testdeps/junit-*.jar $F/junit.jar; cp target/testdeps/hamcrest-core-*.jar $F/hamcrest.jar
jar cfm target/com.ti.ccstudio.ui.tests.jar src/test/workbench/META-INF/MANIFEST.MF -C $F . || exit 1

WS=$ROOT/target/test-workspace; R=$ROOT/target/workbench-results.txt; IDE="$ROOT/target/test ide" # a space, as in many chosen install folders
rm -rf "$WS" "$R" "$IDE"
P=com.ti.ccstudio.ui.workbench
launch() { # version, launch name, test classes
  echo "== IDE launch $2 (version $1)"
  IDE_DIR="$IDE" CCS_VERSION=$1 EXAMPLES=1 SKIP_BUILD=${SKIP:-} EXTRA_BUNDLES=target/com.ti.ccstudio.ui.tests.jar \
  JAVA_OPTS="-DstartTIRex=demo/node -Dccs.launch=$2 -Dccs.tests=$3 -Dccs.tests.result=$R" \
    timeout 600 bash ide.sh "$WS" > target/ide-$2.log 2>&1
  grep -E '^FAILED|passed, ' target/ide-$2.log; SKIP=1
}
launch 5.2.0 first $P.ViewerTests,$P.HeapWarningTests,$P.PerspectiveTests,$P.FirstLaunchTests
launch 5.3.0 second $P.LaterLaunchTests
launch 5.3.0 third $P.LaterLaunchTests,$P.InstallDeviceSupportTests
sleep 2
args=$(cat "$IDE/install_info/installer-args.txt" 2>/dev/null)
if [ "$args" = "--prefix $IDE" ]; then echo "installer started with: $args"; echo "1 passed, 0 failed" >> "$R";
else echo "FAILED installer arguments: '$args'"; echo "0 passed, 1 failed" >> "$R"; fi

[ "$(wc -l < "$R")" = 4 ] || { echo "a launch gave no result"; cat "$R"; exit 1; }
awk '{p += $1; f += $3} END {print p " passed, " f " failed"; exit f > 0}' "$R"
