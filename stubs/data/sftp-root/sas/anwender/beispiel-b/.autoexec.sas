options nonotes;
