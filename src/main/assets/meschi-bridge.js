// Injected by MainActivity. The app fills in the origin condition and the key; on any other
// origin the script does nothing.
(function () {
  if (!(/* TRUSTED_ORIGIN */)) return;
  var key = /* BRIDGE_KEY */;
  var bridge = window.MeschiNative;
  window.Meschi = {
    getMethod: function (name) { return bridge.getMethod(key, name); },
    setMethod: function (name, args) { return bridge.setMethod(key, name, args == null ? null : String(args)); },
    onThemeColor: function (red, green, blue) { bridge.onThemeColor(key, red, green, blue); }
  };
})();
