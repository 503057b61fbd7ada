#!/bin/bash
# Starts an Eclipse 4.26 workbench (org.eclipse.ui.ide.workbench) with the plug-ins of this built
# checkout installed: the three plug-ins, the core bundle and the JSDT stand-in's bundles.
# The host is Debian's Eclipse bundles plus the OSGi bundles that no Debian package ships, from
# Maven Central; everything it makes stays in the host folder (nothing in /usr or the checkout).
#
# Usage, from the root of a checkout built with `mvn -B verify`:
#   ./start-eclipse.sh [-r HOST_DIR] [-w WORKSPACE] [-u USER_HOME] [-d DISPLAY] [--fresh] [--wait SECONDS]
#   ./start-eclipse.sh [-r HOST_DIR] stop
#   -r  host folder (default $ECLIPSE_HOST or /tmp/eclipse-host)
#   -w  workspace (default HOST_DIR/ws); -u  home of the user (default HOST_DIR/home)
#   -d  X display (default $DISPLAY, else :99); when no X server answers there, Xvfb is started on it
#   --fresh  start as a new user: empty workspace and home, and the licence not yet accepted
#   --wait   seconds to wait for the workbench window (default 180)
#   -Dname=value  a system property for the workbench's JVM (for example -Dprotocol=http -Dport=8999,
#            the setting that points the plug-ins at the account stand-in)
# It returns once the workbench window shows, leaving the workbench (and Xvfb) running; their PIDs
# are in HOST_DIR/eclipse.pid and HOST_DIR/xvfb.pid, `stop` ends them. The workspace log is
# WORKSPACE/.metadata/.log, the console output HOST_DIR/eclipse.log, a screenshot HOST_DIR/shot.png.
set -euo pipefail
CHECKOUT=$(cd "$(dirname "$0")" && pwd)
R=${ECLIPSE_HOST:-/tmp/eclipse-host}
WS= ; UHOME= ; DISP=${DISPLAY:-:99} ; FRESH= ; WAIT=180 ; CMD=start ; VMARGS=()
while [ $# -gt 0 ]; do
  case "$1" in
    -r) R=$2; shift ;;
    -w) WS=$2; shift ;;
    -u) UHOME=$2; shift ;;
    -d) DISP=$2; shift ;;
    --fresh) FRESH=1 ;;
    --wait) WAIT=$2; shift ;;
    -D*) VMARGS+=("$1") ;;
    stop) CMD=stop ;;
    *) sed -n '2,19p' "$0"; exit 2 ;;
  esac
  shift
done
mkdir -p "$R"; R=$(cd "$R" && pwd)
WS=${WS:-$R/ws}; UHOME=${UHOME:-$R/home}
case "$DISP" in :*) ;; *) DISP=:$DISP ;; esac

stop_pid() {  # ends the process whose PID the file holds, if it still runs
  if [ -f "$1" ] && kill -0 "$(cat "$1")" 2>/dev/null; then
    kill "$(cat "$1")"; for _ in $(seq 20); do kill -0 "$(cat "$1")" 2>/dev/null || break; sleep 0.5; done
  fi
  rm -f "$1"
}
stop_pid "$R/eclipse.pid"
if [ "$CMD" = stop ]; then stop_pid "$R/xvfb.pid"; exit 0; fi

# --- Debian packages: the Eclipse platform, SWT with WebKit, Xvfb and the tools to drive it ---
PACKAGES="libequinox-launcher-java libeclipse-ui-ide-application-java libequinox-event-java
  libfelix-scr-java libosgi-compendium-java libosgi-core-java libbatik-java libcommons-jxpath-java
  libxerces2-java libjakarta-annotation-api-java libeclipse-emf-ecore-change-java libeclipse-emf-edit-java
  libeclipse-wst-validation-ui-java libeclipse-ui-navigator-resources-java libeclipse-e4-ui-progress-java
  libeclipse-ui-themes-java libequinox-cm-java libequinox-concurrent-java libeclipse-help-java
  libeclipse-debug-ui-java libeclipse-wst-sse-ui-java libeclipse-wst-xml-ui-java libeclipse-team-ui-java
  libeclipse-ui-browser-java libeclipse-ui-console-java libeclipse-ui-forms-java libeclipse-jdt-core-java
  libequinox-p2-operations-java libeclipse-core-net-java
  libswt-gtk-4-java libswt-gtk-4-jni libswt-cairo-gtk-4-jni libswt-webkit-gtk-4-jni
  xvfb x11-utils xdg-utils xdotool imagemagick"
missing=$(for p in $PACKAGES; do dpkg -s "$p" >/dev/null 2>&1 || echo "$p"; done)
if [ -n "$missing" ]; then
  echo "installing:" $missing
  export DEBIAN_FRONTEND=noninteractive
  { apt-get update -q && apt-get install -y -q -o DPkg::Lock::Timeout=600 $missing; } >"$R/apt.log" 2>&1 \
    || { tail -20 "$R/apt.log" >&2; exit 1; }
fi

# --- the OSGi bundles no Debian package provides, from Maven Central (kept in HOST_DIR/extra) ---
if [ "$(ls "$R/extra" 2>/dev/null | wc -l)" -lt 19 ]; then
  mkdir -p "$R/extra-pom"
  cat > "$R/extra-pom/pom.xml" <<'EOF'
<project xmlns="http://maven.apache.org/POM/4.0.0"><modelVersion>4.0.0</modelVersion>
<groupId>local</groupId><artifactId>extra</artifactId><version>1</version><packaging>pom</packaging>
<dependencies>
<dependency><groupId>org.osgi</groupId><artifactId>org.osgi.service.prefs</artifactId><version>1.1.2</version></dependency>
<dependency><groupId>org.osgi</groupId><artifactId>org.osgi.service.event</artifactId><version>1.4.1</version></dependency>
<dependency><groupId>org.osgi</groupId><artifactId>org.osgi.util.promise</artifactId><version>1.2.0</version></dependency>
<dependency><groupId>org.osgi</groupId><artifactId>org.osgi.util.function</artifactId><version>1.2.0</version></dependency>
<dependency><groupId>org.osgi</groupId><artifactId>org.osgi.service.cm</artifactId><version>1.6.1</version></dependency>
<dependency><groupId>org.osgi</groupId><artifactId>org.osgi.service.component</artifactId><version>1.5.0</version></dependency>
<dependency><groupId>org.osgi</groupId><artifactId>org.osgi.service.device</artifactId><version>1.1.1</version></dependency>
<dependency><groupId>org.osgi</groupId><artifactId>org.osgi.service.metatype</artifactId><version>1.4.1</version></dependency>
<dependency><groupId>org.osgi</groupId><artifactId>org.osgi.service.provisioning</artifactId><version>1.2.0</version></dependency>
<dependency><groupId>org.osgi</groupId><artifactId>org.osgi.service.upnp</artifactId><version>1.2.1</version></dependency>
<dependency><groupId>org.osgi</groupId><artifactId>org.osgi.service.useradmin</artifactId><version>1.1.1</version></dependency>
<dependency><groupId>org.osgi</groupId><artifactId>org.osgi.service.wireadmin</artifactId><version>1.0.2</version></dependency>
<dependency><groupId>org.osgi</groupId><artifactId>org.osgi.util.measurement</artifactId><version>1.0.2</version></dependency>
<dependency><groupId>org.osgi</groupId><artifactId>org.osgi.util.position</artifactId><version>1.0.1</version></dependency>
<dependency><groupId>org.osgi</groupId><artifactId>org.osgi.util.xml</artifactId><version>1.0.2</version></dependency>
<dependency><groupId>org.eclipse.platform</groupId><artifactId>org.eclipse.osgi.util</artifactId><version>3.7.100</version></dependency>
<dependency><groupId>org.bouncycastle</groupId><artifactId>bcpg-jdk18on</artifactId><version>1.72</version></dependency>
<dependency><groupId>org.bouncycastle</groupId><artifactId>bcprov-jdk18on</artifactId><version>1.72</version></dependency>
<dependency><groupId>jakarta.servlet</groupId><artifactId>jakarta.servlet-api</artifactId><version>4.0.4</version></dependency>
</dependencies></project>
EOF
  (cd "$R/extra-pom" && mvn -B -q dependency:copy-dependencies -DoutputDirectory="$R/extra" -DexcludeTransitive=true)
fi

# --- the project's bundles, copied so that a new build does not change them under the workbench;
# the framework's caches go with them, since -clean alone keeps the registry's view of old bundles ---
rm -rf "$R/plugins" "$R/eclipse/configuration/org.eclipse.osgi" "$R/eclipse/configuration/org.eclipse.core.runtime"
mkdir -p "$R/plugins" "$R/eclipse/configuration"
V=1.0.0-SNAPSHOT
for b in core/target/core-$V.jar com.talbemex.ide.eclipse.app/target/com.talbemex.ide.eclipse.app-$V.jar \
         com.talbemex.ide.eclipse.debugger/target/com.talbemex.ide.eclipse.debugger-$V.jar \
         com.talbemex.ide.eclipse.help/target/com.talbemex.ide.eclipse.help-$V.jar \
         stubs/jsdt/target/stubs-jsdt-$V-{core,ui,web.core,debug.ui}.jar; do
  [ -f "$CHECKOUT/$b" ] || { echo "missing $b: build the checkout first (mvn -B verify)" >&2; exit 1; }
  cp "$CHECKOUT/$b" "$R/plugins/"
done

# --- SWT with the Bundle-Version of its code (Debian's manifest says 3.114.100, too old for its own
#     org.eclipse.jface.text), the bundle list and config.ini ---
python3 - "$R" <<'EOF'
import glob, os, re, sys, zipfile
R = sys.argv[1]
def manifest(path):
    try:
        with zipfile.ZipFile(path) as z:
            text = z.read('META-INF/MANIFEST.MF').decode('utf-8', 'replace')
    except Exception:
        return {}
    headers, key = {}, None
    for line in text.splitlines():
        if line.startswith(' ') and key:
            headers[key] += line[1:]
        elif ':' in line:
            key, value = line.split(':', 1); headers[key] = value.strip()
    return headers
def name(headers):
    return headers.get('Bundle-SymbolicName', '').split(';')[0].strip()

swt = R + '/swt/org.eclipse.swt-3.121.0.jar'
if not os.path.exists(swt):
    os.makedirs(os.path.dirname(swt), exist_ok=True)
    with zipfile.ZipFile('/usr/share/java/org.eclipse.swt-4.x.jar') as zi, zipfile.ZipFile(swt, 'w', zipfile.ZIP_DEFLATED) as zo:
        for e in zi.infolist():
            data = zi.read(e.filename)
            if e.filename == 'META-INF/MANIFEST.MF':
                data = re.sub(rb'Bundle-Version: [^\r\n]*', b'Bundle-Version: 3.121.0.debian', data)
            elif re.match(r'META-INF/[^/]*\.(SF|RSA|DSA|EC)$', e.filename, re.I):
                continue
            zo.writestr(e, data)

skip = re.compile(r'^(org\.eclipse\.equinox\.launcher|org\.eclipse\.osgi|org\.eclipse\.swt|org\.eclipse\.e4\.ui\.swt\.gtk'
    r'|com\.google\.inject.*|javax\.enterprise\.cdi-api|slf4j\.(jcl|jdk14|log4j12|nop|simple)|jcl\.over\.slf4j|jul\.to\.slf4j'
    r'|log4j\.over\.slf4j|org\.codehaus\..*|org\.apache\.felix\.(bundlerepository|gogo\..*)|org\.eclipse\.equinox\.console'
    r'|org\.eclipse\.osgi\.compatibility\.state|org\.fusesource\.jansi)$')
seen = {}
for p in sorted(set(os.path.realpath(x) for x in glob.glob('/usr/share/java/*.jar') + glob.glob('/usr/lib/eclipse/plugins/*.jar'))):
    n = name(manifest(p))
    if n and not skip.match(n):
        seen.setdefault(n, p)
start = {'org.apache.felix.scr': '@1:start', 'org.eclipse.equinox.common': '@2:start',
         'org.eclipse.equinox.event': '@2:start', 'org.eclipse.core.runtime': '@start'}
entries = ['reference\\:file\\:%s%s' % (p, start.get(n, '')) for n, p in sorted(seen.items())]
entries += ['reference\\:file\\:' + p for p in [swt] + sorted(glob.glob(R + '/extra/*.jar'))]
entries += ['reference\\:file\\:%s@start' % p for p in sorted(glob.glob(R + '/plugins/*.jar'))]
with open(R + '/eclipse/configuration/config.ini', 'w') as f:
    f.write('osgi.bundles=' + ',\\\n  '.join(entries) + '\n')
    f.write('osgi.bundles.defaultStartLevel=4\n')
    f.write('eclipse.application=org.eclipse.ui.ide.workbench\n')
    f.write('osgi.framework=file\\:/usr/share/java/eclipse-osgi-3.18.200.jar\n')
    f.write('eclipse.p2.data.area=@config.dir/../p2\n')
EOF
mkdir -p "$R/eclipse/plugins"
ln -sf /usr/share/java/eclipse-osgi-3.18.200.jar "$R/eclipse/plugins/org.eclipse.osgi_3.18.200.jar"

# --- the display: the given one, or Xvfb started on it ---
if [ -n "$FRESH" ]; then rm -rf "$WS" "$UHOME" "$R/eclipse/ns.ini"; fi
mkdir -p "$WS" "$UHOME"
export DISPLAY=$DISP HOME=$UHOME NO_AT_BRIDGE=1
if ! xdpyinfo >/dev/null 2>&1; then
  stop_pid "$R/xvfb.pid"
  Xvfb "$DISP" -screen 0 1280x900x24 -nolisten tcp >"$R/xvfb.log" 2>&1 & echo $! > "$R/xvfb.pid"
  for _ in $(seq 20); do xdpyinfo >/dev/null 2>&1 && break; sleep 0.5; done
fi

# --- the workbench ---
cd "$R"
java -Duser.home="$UHOME" -Djava.library.path=/usr/lib/jni ${VMARGS[@]+"${VMARGS[@]}"} \
  -Dosgi.framework=file:/usr/share/java/eclipse-osgi-3.18.200.jar \
  -cp /usr/share/java/equinox-launcher.jar org.eclipse.equinox.launcher.Main \
  -install "$R/eclipse" -configuration "$R/eclipse/configuration" -data "$WS" \
  -application org.eclipse.ui.ide.workbench -clean -consoleLog -nosplash >"$R/eclipse.log" 2>&1 &
echo $! > "$R/eclipse.pid"
for _ in $(seq "$WAIT"); do
  kill -0 "$(cat "$R/eclipse.pid")" 2>/dev/null || { echo "the workbench ended; see $R/eclipse.log" >&2; exit 1; }
  xdotool search --onlyvisible --pid "$(cat "$R/eclipse.pid")" >/dev/null 2>&1 && break
  sleep 1
done
sleep 10
import -window root "$R/shot.png" 2>/dev/null || true
echo "workbench: pid $(cat "$R/eclipse.pid") on DISPLAY=$DISP, workspace $WS, log $WS/.metadata/.log," \
     "console $R/eclipse.log, screenshot $R/shot.png"
