/*
 * Keeps diagrams in a map keyed by name and tells observers when the set changes. Each diagram is
 * stored under its getName() value, so a later diagram with the same name replaces the earlier
 * one. Changes go through notifyObservers, which appends this server to an UpdateChain before
 * passing it to the held BasicObservable.
 */
package com.seltatro.sketch.core;

import com.seltatro.coreclasses.notification.BasicObservable;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;

import java.awt.Dimension;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BasicDiagramSvr implements IDiagramSrv
   {
      
      // Constructor
      public BasicDiagramSvr(List diagrams)                          
         {            
            // Field initializers run before the constructor body, so diagrams_ already exists
            // here.
            for (Diagram diagram : ((List<Diagram>) diagrams))
               {
                  diagrams_.put(diagram.getName(), diagram);
               }
         }


      // Operations
      public Dimension getMaxSize()                                  
         {
            int maxHeight = 0;
            int maxWidth = 0;
            // Width and height are maximized separately, so the result can mix two diagrams'
            // sizes. With no diagrams the result is 0x0, and fractions are truncated, e.g. 10.9
            // becomes 10.
            for (Diagram diagram : (List<Diagram>) getDiagrams())
               {
                  Rectangle2D rect = diagram.getBounds2D();
                  maxHeight = Math.max(maxHeight, (int) rect.getHeight());
                  maxWidth = Math.max(maxWidth, (int) rect.getWidth());
               }
            return new Dimension(maxWidth, maxHeight);
         }

      public Diagram getDiagram(String name)                         
         {
            return (Diagram) diagrams_.get(name);
         }

      public List getDiagrams()                                      
         {
            // Each call builds a new list in HashMap iteration order, so changing the list leaves
            // the map as it is.
            return new ArrayList<Diagram>(diagrams_.values());
         }
      
      public void addDiagram(Diagram diagram)                        
         {
            diagrams_.put(diagram.getName(), diagram);
            // The chain starts with the added diagram, and notifyObservers then appends this
            // server after it.
            UpdateChain updateChain = new UpdateChain(diagram);
            notifyObservers(updateChain);
         }
      
      public void removeDiagram(String name)                         
         {
            diagrams_.remove(name);
            // Observers are told even when no diagram had that name, and they get a chain holding
            // only this server.
            notifyObservers(null);
         }


      // IObservable methods

      public int getObserverCount()                                  
         { return (observable_.getObserverCount());      }
      public void removeAllObservers()                               
         { observable_.removeAllObservers();             }
      public void addObserver(IObserver oObserver)                   
         { observable_.addObserver(oObserver);           }
      public void notifyObservers(UpdateChain updateChain)           
         {
            if (updateChain == null)
               { updateChain = new UpdateChain();}
            updateChain.add(this);
            observable_.notifyObservers(updateChain); 
         }
      public void removeObserver(IObserver oObserver)                
         { observable_.removeObserver(oObserver);        }

      
      // Attributes
      private Map               diagrams_                 = (Map) new HashMap();
      private BasicObservable   observable_               = new BasicObservable();
   }
