#!/bin/sh
# Puts the AARs that Maven copied to target/aar on the class path (their classes.jar unpacked into
# target/classes), generates R for the app and each library with Debian's aapt, and tells
# Robolectric where the linked resources and the manifest are.
set -e
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"

RES_ARGS=""
[ -d src/main/res ] && RES_ARGS="-S src/main/res"
# Packages of the app's own code that read R from their own package.
PACKAGES="com.solrarel.clm.clm_android_ninja_base"
for aar in "$T"/aar/*.aar; do
    [ -e "$aar" ] || continue
    dir="${aar%.aar}"
    rm -rf "$dir"
    unzip -q -o "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
        unzip -q -o "$dir/classes.jar" -d "$T/classes" -x 'META-INF/*'
        # Kotlin finds a library's top-level functions (viewModelScope ...) through its module file.
        unzip -q -o "$dir/classes.jar" 'META-INF/*.kotlin_module' -d "$T/classes" 2>/dev/null || true
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        # aapt v1 takes no <id> tag in values files.
        find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
        RES_ARGS="$RES_ARGS -S $dir/res"
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
        [ -n "$pkg" ] && PACKAGES="$PACKAGES${PACKAGES:+:}$pkg"
    fi
done

# The bug-report SDK reads R from its own package.
PACKAGES="$PACKAGES${PACKAGES:+:}com.syvinor.shake"

# shellcheck disable=SC2086
aapt package -f -m --auto-add-overlay ${PACKAGES:+--extra-packages "$PACKAGES"} \
    -J "$T/generated-sources/r" -M src/main/AndroidManifest.xml $RES_ARGS \
    -I "$FRAMEWORK" -F "$T/resources.ap_"

APP_PACKAGE=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -n 1)
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$(pwd)/$T/resources.ap_
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_custom_package=$APP_PACKAGE
EOF
