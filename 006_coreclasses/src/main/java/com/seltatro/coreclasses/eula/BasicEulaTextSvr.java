/*
 * Supplies the end user license agreement text for one product, chosen by a numeric software id
 * when the object is built. The constructor fills two parallel lists of paragraph titles and
 * texts, and getEulaHtml later walks them together to produce numbered HTML paragraphs. Only id 0
 * has text; any other id is passed to StrHelper.throwProgExcept, both at construction and when the
 * product name is looked up. The product and label names come from ResMgr resource keys.
 */
package com.seltatro.coreclasses.eula;

import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.util.ResMgr;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class BasicEulaTextSvr implements IEulaTextSvr {
   private int softwareId_;
   /**
    * Parallel to paragraphTexts_: entry i in each list belongs to the same paragraph, so every add
    * to one list needs a matching add to the other, in the same order.
    */
   private List paragraphTitles_;
   private List paragraphTexts_;
   //************ INIT ************
   public BasicEulaTextSvr(int softwareId) {
      super();
      this.softwareId_ = softwareId;
      this.initInfo();
   }

   /**
    * Creates both lists before dispatching on the id, because the per-product method appends to
    * them directly.
    */
   private void initInfo() {
      paragraphTitles_ = new ArrayList();
      paragraphTexts_ = new ArrayList();
      switch (this.softwareId_) {
         case 0:
            this.initObdaDexText();
            break;
         default:
            StrHelper.throwProgExcept("Unrecognized softwareId: "+this.softwareId_);
      }
   }

   /**
    * The order of these paragraphs is the order and numbering getEulaHtml shows, starting at 1
    * with Definition.
    */
   private void initObdaDexText() {
      paragraphTitles_.add("Definition");
      paragraphTexts_.add(this.getDefinitionText());
      
      paragraphTitles_.add("Copying and Distribution");
      paragraphTexts_.add("You are granted the right to install and use this software on as many computers as desired. However, only you are authorized to use the software.  If other users wish to use this software they must download and agree to this agreement themselves and purchase the any required license(s).");

      paragraphTitles_.add("Copyright Protection");
      paragraphTexts_.add("All portions of this software are protected by copyright. This includes, but is not limited to, any graphics, help files and configuration files. This software and portions of it may not be used in other software without prior written approval of the vendor.");
      
      paragraphTitles_.add("Indemnity");
      paragraphTexts_.add("You agree to indemnify the vendor, its employees, agents, owners, officers, directors against any and all claims, damages, losses, expenses, liabilities, including reasonable attorneys' fees incurred from using, downloading, or installing this software. You also agree that the vendor is not responsible for any of the consequences incurred by the download of malicious software, such as, but not limited to, viruses, trogan horses and worms.");
      
      paragraphTitles_.add("Warranty and Liability");
      paragraphTexts_.add("This software is provided 'as is' and 'with all faults' without any claims to reliability, accuracy, level of quality, and usabilty. It is provided without any warranty, expressed or implicit. It is the user's responsibility to ensure all data and schema from their databases is backed up appropriately during use of this software. You assume all risk and responsibility for loss or corruption of data, schema, hardware failure, other application corruption, operating system failure and system configuration incurred during use of this software.  The vendor is not responsible for any down time or lost production due its use.");
      
      paragraphTitles_.add("Commercial Software");
      paragraphTexts_.add("This software is commercial software and is not freeware. It can be used free of charge during a 30 day trial period. Use of this software beyond the 30 day free trial requires the purchase of user license(s).");
   }

   private String getDefinitionText() {
      String def = "This end user license agreement is between you, your company, its affilliates, its agents (collectively 'you') and Example Vendor Ltd ('vendor') regarding the ObdaDex software and accompanying documentation ('software'). By downloading, installing, using, or copying this software you agree to the terms of this agreement.  If you do not agree you are not authorized to download, install or use the software.";
      def.replaceAll("softwareName", this.getSoftwareName());
      return def;
   }

   /**
    * Looks up the display name under the resource key for id 0; the starting text stays only when
    * no case matches.
    */
   private String getSoftwareName() {
      String name = "???";
      switch (this.softwareId_) {
         case 0:
            name = ResMgr.getRes("obdadex.name");
            break;
         default:
            StrHelper.throwProgExcept("Unrecognized softwareId: "+this.softwareId_);
      }
      return name;
   }

   //************ IEulaTextSvr ************
   public String getEulaHtml() {
      StringBuffer sb = new StringBuffer("");

      int ndx = 0;
      for(Iterator it=paragraphTexts_.iterator();it.hasNext();) {
         String paragraphText = (String)it.next();
         String paragraphTitle = (String)paragraphTitles_.get(ndx);
         ndx++;
		 
         sb.append("<p class=\"eula\">"+ndx+".&nbsp; "+"<b>"+paragraphTitle+":</b></br>\n");
         sb.append(StrHelper.processHtml(paragraphText));
         sb.append("</p>\n\n");
      }
      
      return sb.toString();
   }

   /**
    * Joins the resource texts for the eula and "for" labels with the product name, separated by
    * single spaces.
    */
   public String getEulaTitle() {
      return ResMgr.getRes("eula.label")+" "+ResMgr.getRes("for.label")+" "+this.getSoftwareName();
   }
}
