libname daten "$HOME/daten";
