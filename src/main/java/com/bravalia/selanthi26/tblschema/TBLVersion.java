/*
 * Pairs a version number with a table name and an update description, set through the constructor
 * or setters and returned unchanged by the getters.
 */
package com.bravalia.selanthi26.tblschema;

public class TBLVersion {

        /**
         * Version_no is an int, so a record built with the no-argument constructor reports version
         * 0 until SetVersionNo runs.
         */
        int Version_no;
        String table_name, UpdateDesc;

        public TBLVersion(){
        }

        public TBLVersion(int versionNo, String table_name, String updateDesc) {
            this.Version_no = versionNo;
            this.table_name = table_name;
            this.UpdateDesc = updateDesc;
        }

        public void SetVersionNo(int versionNo) {
            this.Version_no = versionNo;
        }
        public void SetTableName(String table_name){
            this.table_name = table_name;
        }
        public void SetUpdateDesc(String updateDesc){this.UpdateDesc = updateDesc;}

        public int GetVersionNo() {
            return Version_no;
        }
        public String GetTableName(){
            return table_name;
        }
        public String GetUpdateDesc(){return UpdateDesc;}
}
