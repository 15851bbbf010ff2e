#!/usr/bin/env bash
# Builds the example plug-in into target/com.ti.ccstudio.ui.examples.jar (after the main build).
set -euo pipefail
cd "$(dirname "$0")/.."
E=examples/com.ti.ccstudio.ui.examples; O=target/examples
rm -rf $O; mkdir -p $O
javac -nowarn -d $O -cp "target/deps/*:$(ls target/com.ti.ccstudio.ui-*.jar)" $(find $E/src -name '*.java')
cp $E/plugin.xml $O/
jar cfm target/com.ti.ccstudio.ui.examples.jar $E/META-INF/MANIFEST.MF -C $O .
