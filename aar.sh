# Unpacks target/aar/*.aar into target/classes; one aapt run links all resources and writes R.
set -e
cd target
mkdir -p classes generated-sources/r
packages=com.velvovik.testsuit
resources=""
for aar in aar/*.aar; do
    dir=${aar%.aar}
    mkdir -p "$dir" && (cd "$dir" && jar xf ../$(basename "$aar"))
    [ -f "$dir/classes.jar" ] && (cd classes && jar xf "../$dir/classes.jar")
    [ -f "$dir/R.txt" ] && packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")"
    # Debian's aapt reads no <id> tag: write each one as an <item type="id">.
    [ -d "$dir/res" ] && resources="$resources -S $dir/res" && \
        find "$dir/res" -name '*.xml' -exec sed -i 's/<id name=\("[^"]*"\) *\/>/<item type="id" name=\1\/>/g' {} +
done
aapt package -f -m --auto-add-overlay --extra-packages "$packages" -M ../src/main/AndroidManifest.xml \
    -S ../src/main/res $resources -I /usr/share/android-framework-res/framework-res.apk \
    -J generated-sources/r -F resources.apk
