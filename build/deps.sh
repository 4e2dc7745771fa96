#!/bin/sh
# Fetches the androidx libraries with coursier ($1 is its class path), unpacks their classes into
# target/classes, and makes their R classes and target/app.ap_ with Debian's aapt.
set -e
t=target
[ -f $t/deps.done ] && exit 0
rm -rf $t/aar $t/gen && mkdir -p $t/aar $t/gen $t/classes
java -cp "$1" coursier.cli.Coursier fetch -q -A aar,jar --reconciliation '*:*:relaxed' \
  --rule 'SameVersion(androidx.lifecycle:*)' --rule 'SameVersion(androidx.collection:*)' \
  androidx.lifecycle:lifecycle-process:2.8.7 androidx.compose.material3:material3-android:1.3.1 \
  androidx.compose.material:material-icons-extended-android:1.7.6 androidx.activity:activity-compose:1.9.3 \
  androidx.compose.ui:ui-test-junit4-android:1.7.6 androidx.test:monitor:1.8.0 \
  org.jetbrains.kotlin:kotlin-stdlib:2.2.21 > $t/deps.txt
# Service files are appended, not overwritten.
merge() {
  unzip -qo "$1" -d $t/classes -x 'META-INF/services/*' '*module-info.class' 'META-INF/*.SF' 'META-INF/*.RSA'
  for s in $(unzip -Z1 "$1" 'META-INF/services/*' 2>/dev/null | grep -v '/$'); do
    mkdir -p "$t/classes/$(dirname "$s")"; unzip -p "$1" "$s" >> "$t/classes/$s"; echo >> "$t/classes/$s"
  done
}
res=""; pkgs=""
for f in $(cat $t/deps.txt); do
  case "$f" in
    *.aar)
      d=$t/aar/$(basename "$f" .aar); unzip -qo "$f" -d "$d"
      [ -f "$d/classes.jar" ] && merge "$d/classes.jar"
      pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
      if [ -d "$d/res" ]; then
        # aapt 10 knows neither <id name=...> nor API 31's android:lStar.
        find "$d/res" -name 'values*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/g' -e '/android:lStar/d' {} +
        res="$res -S $d/res"
      fi ;;
    *) merge "$f" ;;
  esac
done
aapt package -f -m --auto-add-overlay $res --extra-packages "${pkgs#:}" -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/gen -F $t/app.ap_
javac -nowarn -d $t/classes $(find $t/gen -name '*.java')
touch $t/deps.done
