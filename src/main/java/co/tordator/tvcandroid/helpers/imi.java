/*
 * Gives the app a lazily created single instance of the library imi helper, which do_cleanup
 * clears.
 */
package co.tordator.tvcandroid.helpers;

public class imi extends co.tordator.lib.helpers.imi {

	public static imi imi = null;

    public static imi singleton(){
		if(imi == null){
			imi = new imi();
		}
		return imi;
	}
    
    public void do_cleanup(){
		super.do_cleanup();
		this.imi = null;
    }
}
