#!/usr/bin/env bash
# Builds the plug-in, assembles an Eclipse IDE workbench from Maven Central bundles with it, and
# starts the IDE.  Usage: bash ide.sh [WORKSPACE] [-- extra IDE arguments]
# Settings (environment): CCS_VERSION (product version, default 12.0.0), JAVA_OPTS (extra JVM
# options, e.g. -DstartTIRex=<node> or -Dds.log.file=<file>), IDE_DIR (install, default
# target/ide), EXAMPLES=1 (also install the example plug-in), EXTRA_BUNDLES (more bundle jars),
# SKIP_BUILD=1 (reuse the last build).
set -euo pipefail
cd "$(dirname "$0")"
ROOT=$PWD
WS=${1:-$ROOT/target/workspace}; [ $# -gt 0 ] && shift; [ "${1:-}" = "--" ] && shift
IDE=${IDE_DIR:-$ROOT/target/ide}
INSTALL=$IDE/eclipse

if [ "${SKIP_BUILD:-}" != 1 ]; then
  mvn -q -B package -DskipTests
  rm -rf target/deps
  mvn -q -B dependency:copy-dependencies -DincludeScope=runtime -DoutputDirectory=target/deps
  # batik as the one bundle org.apache.batik.css that the theme CSS needs
  B=target/batik; rm -rf $B; mkdir -p $B/META-INF
  jars="batik-css batik-util batik-constants batik-i18n batik-shared-resources xmlgraphics-commons xml-apis-ext"
  cp=.; exports=
  for j in $jars; do
    f=$(ls target/deps/$j-*.jar); cp $f $B/$j.jar; cp="$cp,$j.jar"
    ver=$(basename $f .jar | sed "s/^$j-//")
    for p in $(unzip -Z1 $f | grep '\.class$' | sed 's|/[^/]*$||' | sort -u | tr / .); do
      case $p in org.w3c.css.sac*) v=1.3.0;; *) v=$(echo $ver | cut -d. -f1-2).0;; esac
      exports="$exports,$p;version=\"$v\""
    done
  done
  # a manifest line holds at most 72 bytes; longer values go on continuation lines
  header() { printf '%s: %s' "$1" "$2" | fold -w 70 | sed '2,$s/^/ /'; echo; }
  { echo 'Manifest-Version: 1.0'; echo 'Bundle-ManifestVersion: 2'
    echo 'Bundle-SymbolicName: org.apache.batik.css'; echo 'Bundle-Version: 1.17.0'
    header Bundle-ClassPath "$cp"; header Export-Package "${exports#,}"
    echo 'DynamicImport-Package: *'; } > $B/META-INF/MANIFEST.MF
  (cd $B && jar cfm ../org.apache.batik.css.jar META-INF/MANIFEST.MF *.jar)
  if [ "${EXAMPLES:-}" = 1 ]; then bash examples/build.sh; fi
fi

rm -rf "$INSTALL"; mkdir -p "$INSTALL/plugins" "$INSTALL/configuration" "$IDE/install_info"
for j in target/deps/*.jar target/org.apache.batik.css.jar target/com.ti.ccstudio.ui-*.jar \
    $( [ "${EXAMPLES:-}" = 1 ] && echo target/com.ti.ccstudio.ui.examples.jar ) ${EXTRA_BUNDLES:-}; do
  grep -q '^Bundle-SymbolicName' <(unzip -p "$j" META-INF/MANIFEST.MF 2>/dev/null) || continue
  case $(basename "$j") in org.eclipse.osgi-[0-9]*|org.eclipse.equinox.launcher-*) continue;; esac
  cp "$j" "$INSTALL/plugins/"
done
LAUNCHER=$(ls $ROOT/target/deps/org.eclipse.equinox.launcher-*.jar)
FW=$(ls $ROOT/target/deps/org.eclipse.osgi-[0-9]*.jar)
bundles=
for j in "$INSTALL"/plugins/*.jar; do
  case $(basename "$j") in
    org.apache.felix.scr-*|org.eclipse.equinox.common-*|org.eclipse.equinox.event-*|org.apache.aries.spifly.dynamic.bundle-*) s=@2:start;;
    org.eclipse.core.runtime-*) s=@start;;
    *) s=;;
  esac
  bundles="$bundles,reference:file:$j$s"
done
cat > "$INSTALL/configuration/config.ini" <<INI
osgi.framework=file:$FW
osgi.bundles.defaultStartLevel=4
eclipse.application=org.eclipse.ui.ide.workbench
osgi.bundles=${bundles#,}
INI

mkdir -p "$WS"
exec java ${JAVA_OPTS:-} -Dccs.version=${CCS_VERSION:-12.0.0} -jar "$LAUNCHER" -install "$INSTALL" \
  -configuration "$INSTALL/configuration" -data "$WS" -consoleLog -application org.eclipse.ui.ide.workbench "$@"
