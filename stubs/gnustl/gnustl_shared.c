/* Stand-in for the NDK's C++ runtime (libgnustl_shared.so), which DalrodexStartup loads before
 * dalrodex_pubkit: nothing in this library needs it, so it is built from this empty file
 * (stubs/, not the real runtime). */
