#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the .aar libraries that copy-dependencies put in
# target/aar (compile) and target/aar-test (test), adds their classes to target/classes and
# target/test-classes, and compiles the app's resources with the libraries' into the R classes
# of every package (one set of ids) and the resource apk that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
res=()
packages=()
unpack() {
    mkdir -p "target/$2"
    for aar in target/$1/*.aar; do
        dir=${aar%.aar}
        rm -rf "$dir"
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            if [ -f "$jar" ]; then unzip -qo "$jar" -d "target/$2"; fi
        done
        if [ -d "$dir/res" ] && [ "$1" = aar ]; then
            res+=(-S "$dir/res")
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
        fi
    done
}
unpack aar classes
unpack aar-test test-classes
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J target/generated-sources/r -F target/resources.ap_
